/*
 * Shows an instructions screen before a game, then launches the game named in the intent. onCreate
 * reads the extras for orientation, how-to text, title text and target class name, and may display
 * a fullscreen ad. When the window gains focus, the start button blinks and the title plays a
 * scale animation in a color picked from the clock. Tapping start opens the target activity,
 * forwards the mode and closes this screen.
 */
package lop.mos.dev;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

public class MathHowToActivity extends DefaultActivity {

		public static final String CLASSIC = "CLASSIC";
		public static final String ACTIVITY_TO_START = "ACTIVITY_TO_START";
		public static final String ORIENTATION = "ORIENTATION";
		public static final String MODE = "MODE";
		public static final String TEST_NUMBER_TEXT = "TEST_NUMBER_TEXT";
		public static final String HOWTO_TEXT = "HOWTO_TEXT";

		/**
		 * Values carried under MODE; MathActivity uses training to choose the result screen and
		 * blitz to choose the blitz texts.
		 */
		public static final int MODE_CLASSIC = 1;
		public static final int MODE_BLITZ = 2;
		public static final int MODE_TRAINING = 0;
		private String activityToStartStr;
		private RefreshHandler handler;
		private TextView tv;
		private float textSize;
		private Typeface face1;
		private Typeface face2;
		private boolean orientation;
		private String testNumberText;
		private static int AD_COUNTER = 2;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.howto_layout);

			if (!SettingsService.getInstance(getApplicationContext()).isRemoveAds()) {
				// AD_COUNTER is static, so it counts creations across instances. It starts at 2
				// and stays put at a multiple of 6 when no ad is ready, so the next creation
				// retries. With ads ready, they appear on the 5th, 11th and 17th creation.
				if (AD_COUNTER % 6 == 0) {
					if (MainActivity.myFullscreenAd != null && MainActivity.myFullscreenAd.isAdReady()) {
						MainActivity.myFullscreenAd.display();
						AD_COUNTER++;
					}
				} else {
					AD_COUNTER++;
				}
			}

			// true means portrait and a missing extra falls back to landscape; updateSizes reads
			// this flag, so it must be set before that call.
			orientation = getIntent().getBooleanExtra(ORIENTATION, false);
			if(orientation){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}


			activityToStartStr = getIntent().getStringExtra(ACTIVITY_TO_START);
			int howtoTextID = getIntent().getIntExtra(HOWTO_TEXT,0);
			((TextView)findViewById(R.id.commonHowToText)).setText(howtoTextID);
			testNumberText = getResources().getString(getIntent().getIntExtra(TEST_NUMBER_TEXT,0));
			updateSizes();
			handler = new RefreshHandler();
			// Starting size for RefreshHandler's growth.
			textSize = 10;
			tv = new TextView(this);
		}
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if(hasFocus){
				findViewById(R.id.btn_startGame).setBackgroundResource(R.drawable.blinking_animation);
				((AnimationDrawable)findViewById(R.id.btn_startGame).getBackground()).start();
				
				// Clock milliseconds modulo 3 choose the title color: 0 red, 1 yellow, 2 green.
				long res = System.currentTimeMillis()%3;
				int i=Color.RED;
				if(res == 0){
					i = Color.RED;
				}else if(res == 1){
					i = Color.YELLOW;
				}else {
					i = Color.GREEN;
				}
				
				animText(testNumberText, i);
				

			}
		}
		
		private void updateSizes() {
			
			face1 = Typeface.createFromAsset(this.getAssets(), "fonts/font7.ttf");
			face2 = Typeface.createFromAsset(this.getAssets(), "fonts/font8.ttf");
			// Landscape gets larger start-button text, 120 against 80 times the factor.
			float factor = Utils.getScreenMultFactor(this,orientation);
			TextView t = ((TextView)findViewById(R.id.commonHowToText));
			t.setTypeface(face1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,50*factor);
			Button b = ((Button)findViewById(R.id.btn_startGame));
			b.setTypeface(face2);
			
			if(!orientation){
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX,120*factor);				
			}else{
				b.setTextSize(TypedValue.COMPLEX_UNIT_PX,80*factor);	
				}
				
			
		
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// The target is loaded by the class name from ACTIVITY_TO_START and
						// receives MODE, which defaults to training when absent; finish() removes
						// this screen so Back does not return to it.
						Intent i=null;
						try {
							i = new Intent(MathHowToActivity.this, Class.forName(activityToStartStr));
							i.putExtra(MathHowToActivity.MODE, getIntent().getIntExtra(MathHowToActivity.MODE, MODE_TRAINING));
						} catch (ClassNotFoundException e) {}
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
				        finish();
				}
			});
		}
		
		/**
		 * The label is shown at each focus gain and hidden again by the listener when the
		 * animation ends.
		 */
		private void animText(String text,int color) {
			Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scaleanime);
			final TextView tv = (TextView)findViewById(R.id.atv);
			tv.clearAnimation();
			tv.startAnimation(scaleAnim);

			scaleAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {} 

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The label keeps its place in the layout but is hidden once the scale
					// animation ends.
					tv.setVisibility(View.INVISIBLE);
				}
			});
			
		
			tv.setTypeface(face2);
			tv.setText(text);
			tv.setTextColor(color);
		}
	
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		/**
		 * Each tick grows tv's text by 5 from its start of 10 and schedules the next tick 20 ms
		 * later, until the orientation's limit is reached: 26 ticks up to 140 in landscape, 12 up
		 * to 70 in portrait. The last tick schedules nothing, which ends the loop.
		 */
		private class RefreshHandler extends Handler
		{
			
		  	@Override
		  	public void handleMessage(Message msg)
		  	{
		  		
				try{
					
					
					if(!orientation){
				    	if(textSize < 140){
				    		textSize+=5;
				    		
				    		tv.setTextSize(textSize);
				    		this.sleep(20);
				    		
				    	}
					}else{
				    	if(textSize < 70){
				    		textSize+=5;
				    		
				    		tv.setTextSize(textSize);
				    		this.sleep(20);
				    		
				    	}
					}
		        }catch(Exception e){
		    		System.out.println("vasya");
		    	}
		  	}
		  	
		  	/**
		  	 * Removes pending messages first so only one tick is queued.
		  	 */
		  	public void sleep(long delayMillis)
	        {
	        	try{
	          this.removeMessages(0);
	          sendMessageDelayed(obtainMessage(0), delayMillis);
	        	}catch(Exception e){
	        		System.out.println("vasya");
	        	}
	        }
		};
		
}
