/*
 * Shows the end-of-session result. The per-test scores in SettingsService.scores become three
 * capped "age" values, which are averaged into one score, appended to the stored progress history
 * and checked against achievement thresholds. onCreate must call setResultTexts before getHint,
 * since the hint reads the score field that setResultTexts fills. The screen then offers two
 * buttons: one starts the how-to flow for the current mode and closes this screen, the other opens
 * the store page for the app's package. Fonts and pixel text sizes are set last, scaled by the
 * screen factor.
 */
package lop.mos.dev;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.cb.GameActivity;

public class ResultActivity extends GameActivity {
    
    private static final int DIALOG_PURSHASE_COMPLETE = 102;
    /**
     * Average of the three rounded test ages; lower values earn more achievements. Reset to zero
     * at the start of each setResultTexts call.
     */
    private double score; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.result_layout);
        // Prints every stored test score to standard output before the results are computed.
        for (String key: SettingsService.getInstance(this).scores.keySet()){
            System.out.println(key + ":" + SettingsService.getInstance(this).scores.get(key));
        }
        getIntent().getIntExtra("SIZE", 1);
        // Must run before getHint below, which formats the score this call computes.
        setResultTexts();
        TextView hntTxt = (TextView) findViewById(R.id.resultTextHint);
        hntTxt.setText(getHint());
        
        // The remove-ads button is hidden here regardless of the stored remove-ads flag.
        findViewById(R.id.btnRemoveAds).setVisibility(View.GONE);
        
        findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text extras carry resource ids, not strings; the mode inherited from
                // GameActivity selects between the classic and blitz texts.
                Intent intent = new Intent(ResultActivity.this, MathHowToActivity.class);
                intent.putExtra("MODE", mode);
                intent.putExtra("ORIENTATION", true);
                intent.putExtra("ACTIVITY_TO_START", CBFrameActivity.class.getName());
                if (mode == MathHowToActivity.MODE_CLASSIC){
                    intent.putExtra("HOWTO_TEXT", R.string.howtoCB);
                    intent.putExtra("TEST_NUMBER_TEXT", R.string.test_cb);
                }
                else{
                    intent.putExtra("HOWTO_TEXT", R.string.blitzhowtoCB);
                    intent.putExtra("TEST_NUMBER_TEXT", R.string.blitz);
                }
                
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() removes this result screen once the next run has been launched.
                finish();                    
            }
        });
        
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market scheme with this app's package name targets its store listing; the
                // new-task flag starts it outside this activity's task.
                i.setData(Uri.parse("market://details?id="+getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                
            }
        });
        
        TextView txt = (TextView) findViewById(R.id.resultTextHint);
        Typeface type1 = Typeface.createFromAsset(getAssets(),"fonts/font7.ttf");
        Typeface butType = Typeface.createFromAsset(getAssets(),"fonts/font8.ttf");
        // Sizes are raw pixels scaled by the screen factor: with a factor of 1.5 the hint is 105
        // px and each button 60 px.
        float screenXFactor = Utils.getScreenMultFactor(this, true);
        txt.setTypeface(type1);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70*screenXFactor);
        Button btnAll = ((Button) findViewById(R.id.btn_all));
        Button btnRate = ((Button) findViewById(R.id.btnRate));
        btnAll.setTypeface(butType);
        btnAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*screenXFactor);
        btnRate.setTypeface(butType);
        btnRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*screenXFactor);
        btnAll.setEnabled(true);
        btnRate.setEnabled(true);
    }
    
    private void setResultTexts() {
        TextView resText1 = (TextView) findViewById(R.id.restest1); 
        TextView resText2 = (TextView) findViewById(R.id.restest2);
        TextView resText3 = (TextView) findViewById(R.id.restest3);
        score = 0;
        double sc;
        float age;
        
        
        // Each test uses the curve 4.2 + 120 / sqrt(score), so a higher raw score yields a lower
        // age. A raw score of 0 is treated as 1 to avoid dividing by zero.
        sc = SettingsService.getInstance(this).scores.get("Collored");
        if (sc == 0) sc = 1;
        // Memory doubles the curve: a raw score of 100 gives (4.2 + 12) * 2 = 32.4, while a raw
        // score of 0 or 1 gives 248.4, which is capped to 120.
        age = (float) (4.2 + 120/Math.sqrt(sc)) * 2;
        if (age > 120) age = 120;
        score += Utils.roundDouble(age);
        resText1.setText("Memory: " + Utils.roundDouble(age));
        
        sc = SettingsService.getInstance(this).scores.get("Rotator");
        if (sc == 0) sc = 1;
        // Concentration uses the plain curve: a raw score of 100 gives 16.2.
        age = (float) (4.2 + 120/Math.sqrt(sc));
        if (age > 120) age = 120;
        score += Utils.roundDouble(age);
        resText2.setText("Concentration: " + Utils.roundDouble(age));
        
        sc = SettingsService.getInstance(this).scores.get("IQ");
        if (sc == 0) sc = 1;
        // Arithmetics divides the curve by 2.3: a raw score of 100 gives about 7.04.
        age = (float) (4.2 + 120/Math.sqrt(sc)) / 2.3f;
        score += Utils.roundDouble(age);
        if (age > 120) age = 120;
        resText3.setText("Arithmetics: " + Utils.roundDouble(age));
        
        // Averages the three rounded ages; with raw scores of 100 on every test this is roughly
        // (32.4 + 16.2 + 7.04) / 3 ≈ 18.5.
        score /= 3;
        score = Utils.roundDouble(score);
        // The history entry is appended before achievements are checked; the best-score flag that
        // addProgressScore returns is not used here.
        SettingsService.getInstance(getApplicationContext()).addProgressScore(score);
        checkForAchievement();
    }
    
    /**
     * Thresholds are cumulative, so a low score unlocks every looser level too. msg keeps the
     * result of the last addAchievement call made: a score of 25 passes the 50 and 30 checks, so
     * msg comes from achievement 401. addAchievement returns null for an id already stored.
     */
    private void checkForAchievement() {
        String msg = null;
        if (score <= 50){
            msg = SettingsService.getInstance(this).addAchievement("400");
        }
        if (score <= 30){
            msg = SettingsService.getInstance(this).addAchievement("401");
        }
        if (score <= 20){
            msg = SettingsService.getInstance(this).addAchievement("402");
        }
        if (score <= 14){
            msg = SettingsService.getInstance(this).addAchievement("403");
        }
        if (score <= 12){
            msg = SettingsService.getInstance(this).addAchievement("404");
        }
        showMessage(msg);
    }
    
    private CharSequence getHint() {
        // Formats the averaged score, so it only reflects results after setResultTexts has run.
        return "Your brain age: " + score;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
  }
