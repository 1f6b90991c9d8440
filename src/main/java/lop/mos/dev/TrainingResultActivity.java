/*
 * Shows the result of a training exercise and lets the user retry it or return to the main menu.
 * load reads the GAME_ID and SCORE extras, turns the score into an age value with a formula chosen
 * by the game, caps it at 120 and shows it in a formatted sentence next to a colored image. Try
 * again relaunches the same exercise through MathHowToActivity, and the menu button opens
 * MainActivity; both paths finish this screen.
 */
package lop.mos.dev;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.rb.RBFrameActivity;

public class TrainingResultActivity extends DefaultActivity implements View.OnClickListener {

    public static final String GAME_ID = "GAME_ID";
    /**
     * Key for the double score extra; a missing extra reads as 0.
     */
    public static String SCORE = "SCORE";
    
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_result);
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/marker.ttf");
        
        load();
    }
    
    private void load() {

        String gameID = getIntent().getStringExtra(GAME_ID);
        ImageView img = (ImageView)findViewById(R.id.resultColor);
        double sc = getIntent().getDoubleExtra(SCORE, 0D);
        String text = null;
        // For an unknown game id this default stays, but text remains null, so nothing is written
        // into the text view.
        double age = 120D;

        if("Collored".equals(gameID)){
            text = getResources().getString(R.string.short_memory_lc);

            // A score of 0 is treated as 1 to keep the square root division finite; it then gives
            // (120 + 5) * 2 = 250, capped to 120.
            if (sc == 0D) {
                sc = 1D;
            }
            // Higher scores give lower ages, for example a score of 16 gives (120 / 4 + 5) * 2 =
            // 70.
            age = (float)(120D/Math.sqrt(sc) + 5D) * 2;
            if (age > 120D) {
                age = 120D;
            }

            img.setImageResource(R.drawable.blue);
        } else if ("Rotator".equals(gameID)){
            text = getResources().getString(R.string.concentration_lc);
            if (sc == 0D) {
                sc = 1D;
            }
            // Same curve without doubling: a score of 16 gives 35, and a score of 0 gives 125,
            // capped to 120.
            age = (float)(120D/Math.sqrt(sc) + 5D);
            if (age > 120D) {
                age = 120D;
            }
            img.setImageResource(R.drawable.red);
        } else if ("IQ".equals(gameID)){
            text = getResources().getString(R.string.arithmetics_lc);
            if (sc == 0D) {
                sc = 1D;
            }
            // Divided by 2.3, so a score of 16 gives 35 / 2.3, about 15.2173, and a score of 1 or
            // more never exceeds 54.35.
            age = (float)(120D/Math.sqrt(sc) + 5D)/2.3f;
            if (age > 120D) {
                age = 120D;
            }
            img.setImageResource(R.drawable.green);
        }
        
        if (text != null) {
            // Truncates to two decimals, for example 15.2173 becomes 15.21; the format string's
            // !##! marker is then replaced by %s for the skill text and !#*! by %.2f for the age.
            age = Utils.roundDouble(age);
            ((TextView)findViewById(R.id.restTraining)).setText(String.format(getResources().getString(R.string.training_common).replace("!##!", "%s").replace("!#*!", "%.2f"), text, age));
        }
        
        registerButton(findViewById(R.id.btn_try_again));
        registerButton(findViewById(R.id.btn_main_menu));
    }
    
    private void registerButton(View v) {
        Button butt = (Button)v;
        butt.setOnClickListener(this);
        // Text size is 40 pixels scaled by screen width over 800, so a 480 pixel wide screen gets
        // 24 pixels.
        butt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * getScreenMultFactor());
        butt.setTypeface(tf);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_try_again :
            tryAgain();
            break;
        case R.id.btn_main_menu :
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            break;
        }
    }

    /**
     * Uses the same game id to class mapping as TrainingActivity's buttons, so a retry repeats the
     * exercise just finished.
     */
    private void tryAgain() {

        String gameID = getIntent().getStringExtra(GAME_ID);
        String className = null;
        int howTo = 0;
        boolean orient = false;

        if("Collored".equals(gameID)){
            className = CBFrameActivity.class.getName();
            howTo = R.string.howtoCB;
            orient = true;
        } else if ("Rotator".equals(gameID)){
            className = RBFrameActivity.class.getName();
            howTo = R.string.howto_num;
            orient = true;
        } else if ("IQ".equals(gameID)){
            className = MathActivity.class.getName();
            howTo = R.string.howtoMath;
            orient = false;
        }

        if (className != null) {
            Intent startTest = new Intent(getApplicationContext(), MathHowToActivity.class);
            startTest.putExtra("ACTIVITY_TO_START", className);
            startTest.putExtra("HOWTO_TEXT", howTo);
            startTest.putExtra("TEST_NUMBER_TEXT", R.string.no_text);
            startTest.putExtra("ORIENTATION", orient);
            startTest.putExtra("MODE", MathHowToActivity.MODE_TRAINING);
            startTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startTest);
            // Finishing here keeps the result screen out of the back stack once the retry starts.
            finish();
        }
    }
    
    private float getScreenMultFactor() {
        return (float)getWindowManager().getDefaultDisplay().getWidth() / 800;
    }
}
