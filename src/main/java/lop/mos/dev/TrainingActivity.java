/*
 * Training menu with three buttons in a marker font, one per exercise. A click does not open the
 * exercise directly but opens MathHowToActivity, passing in extras the class name of the exercise
 * to start next, its instructions string, an orientation flag and training mode.
 */
package lop.mos.dev;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.rb.RBFrameActivity;

public class TrainingActivity extends DefaultActivity implements View.OnClickListener {
	private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity);

        // The font must be loaded before registerButton, which applies it to each button.
        tf = Typeface.createFromAsset(getAssets(), "fonts/marker.ttf");

        registerButton(findViewById(R.id.btn_train_concentr_rb));
        registerButton(findViewById(R.id.btn_train_math_mt));
        registerButton(findViewById(R.id.btn_train_memoty_cb));
    }

    private void registerButton(View v) {
        Button butt = (Button)v;
        butt.setTypeface(tf);
        butt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // These stay at their defaults for a view id the switch does not match.
        String className = null;
        int howTo = 0;
        boolean orient = false;

        switch (v.getId()) {
        case R.id.btn_train_memoty_cb:
            className = CBFrameActivity.class.getName();
            howTo = R.string.howtoCB;
            // The memory and concentration exercises pass true and the math exercise false as the
            // ORIENTATION extra.
            orient = true;
            break;
        case R.id.btn_train_math_mt:
            className = MathActivity.class.getName();
            howTo = R.string.howtoMath;
            orient = false;
            break;
        case R.id.btn_train_concentr_rb:
            className = RBFrameActivity.class.getName();
            howTo = R.string.howto_num;
            orient = true;
            break;
        }

        // Nothing starts when the clicked view is not one of the three buttons.
        if (className != null) {
            Intent startTest = new Intent(getApplicationContext(), MathHowToActivity.class);
            startTest.putExtra("ACTIVITY_TO_START", className);
            startTest.putExtra("HOWTO_TEXT", howTo);
            startTest.putExtra("TEST_NUMBER_TEXT", R.string.no_text);
            startTest.putExtra("ORIENTATION", orient);
            startTest.putExtra("MODE", MathHowToActivity.MODE_TRAINING);
            // Needed because the intent is started from the application context rather than from
            // the activity.
            startTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startTest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
