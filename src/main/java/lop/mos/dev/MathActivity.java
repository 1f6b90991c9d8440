/*
 * Runs a timed operator-guessing game: each round shows "left ? right = result", and the player
 * must tap the button holding the operator that makes it true. A round starts in startLevel, where
 * RefreshHandler counts down once per second. ExpRefreshHandler then builds a new expression and
 * shuffleButtons deals the four operator icons onto the buttons; after a level-dependent delay the
 * icons are covered with question marks and the buttons enabled. onClick reads the tapped icon's
 * tag, endLevel reveals the icons and moves level up or down, and btnNext either starts the next
 * round or, after the first mistake, calls endGame, which passes level on as the score.
 */
package lop.mos.dev;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import lop.mos.dev.cb.GameActivity;
import lop.mos.dev.rb.RBFrameActivity;

public class MathActivity  extends GameActivity implements View.OnClickListener{

	/**
	 * Display modes for setExpression: the sign hidden as "?", the true sign shown in red after a
	 * miss, or the tapped sign shown after a hit.
	 */
	private final static int HIDDEN_SGN = 0;
	private final static int FAILED_SGN = 1;
	private final static int OPEN_SGN = 2;
	
	private int defaultColor;
	/**
	 * Reveal time in ms for each level, indexed by level-1 in getTime: level 1 shows the icons for
	 * 2000 ms, level 5 for 1000 ms.
	 */
	private static final long[] TIMES = {2000,1700,1500, 1300,1000,800,700, 600,500,450,400,350,300,300,300, 300,300,300,300,
		300,300,300,300,300};
	public static final long GAME_TIME = 60000;
	/**
	 * Used by getTime from level 24 on, where level is no longer below TIMES.length.
	 */
	private static final long MINIMUM_TIME = 250;

	public static final String GAME_NAME = "IQ";

	/**
	 * Parallel with imgIds: index i pairs a clickable button container with the ImageView inside
	 * it, and onClick relies on that image being the container's first child.
	 */
	int[] relIds = new int[]{R.id.btnPlus,R.id.btnMinus, R.id.btnMul,R.id.btnDivide};
	int[] imgIds = new int[]{R.id.ibtnPlus,R.id.ibtnMinus, R.id.ibtnMul,R.id.ibtnDivide};

	/**
	 * Maps an operator tag, which is a button id, to its icon so endLevel can show each image's
	 * operator after a tap.
	 */
	private HashMap<Integer, Integer> imagesMap = new HashMap<Integer, Integer>();

	/**
	 * toString gives the bare symbol that setExpression pads with spaces when it reveals the sign.
	 */
	private enum Sign {
		Plus , Minus,Divide,Multiply;

		public String toString(){
			String s = null;
			switch (this) {
				case Plus:
					s="+";
					break;
				case Minus:
					s="-";
					break;
				case Divide:
					s="/";
					break;
				case Multiply:
					s="*";
					break;
			}
			return s;
		}
	};

	/**
	 * sign is the operator generateExpression used, but the check methods test the numbers
	 * themselves, so any operator that fits counts: 2 ? 2 = 4 passes both pluss and mul, and 0 ? 0
	 * = 0 passes pluss, minus and mul.
	 */
	class Expression{
		int left,right,result;
		Sign sign;
		public Expression(int left, int right, int result,Sign sign){
			super();
			this.left = left;
			this.right = right;
			this.result = result;
			this.sign = sign;
		}
		public String toString(){
			return left + " ? "+right + " = "+result;
		}

		public boolean pluss() {
			return this.result == left+right;
		}
		public boolean minus() {
			return this.result == left-right;
		}
		public boolean mul() {
			return this.result == left*right;
		}
		/**
		 * Compares in floating point so an inexact quotient cannot pass (7 / 2 gives 3.5, not 3),
		 * and the right != 0 test rejects a zero divisor before dividing.
		 */
		public boolean div() {
			return this.right != 0 && this.result == left/(double)right;
		}
	}

	private TextView leftView;
	private TextView rightView;
	private TextView signView;

	protected Expression exp;
	private int wrong;
	private int answers;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Keys are the operator ids that shuffleButtons stores as image tags.
		imagesMap.put(R.id.btnPlus, R.drawable.plus);
		imagesMap.put(R.id.btnMinus, R.drawable.minus);
		imagesMap.put(R.id.btnMul, R.drawable.mult);
		imagesMap.put(R.id.btnDivide, R.drawable.div);

		setContentView(R.layout.frame);
		findViewById(R.id.btnPlus).setOnClickListener(this);
		findViewById(R.id.btnMinus).setOnClickListener(this);
		findViewById(R.id.btnMul).setOnClickListener(this);
		findViewById(R.id.btnDivide).setOnClickListener(this);


		Typeface.createFromAsset(this.getAssets(), "fonts/font1.ttf");
		Typeface.createFromAsset(this.getAssets(), "fonts/font2.ttf");
		Typeface face2 = Typeface.createFromAsset(this.getAssets(), "fonts/font8.ttf");
		Typeface face3 = Typeface.createFromAsset(this.getAssets(), "fonts/font7.ttf");
		Typeface.createFromAsset(this.getAssets(), "fonts/afont.ttf");
		// Font sizes below are in pixels scaled by screen height, so 160 px on an 800 px screen
		// becomes 320 px on a 1600 px screen.
		float sizeFactor = getScreenMultFactor();

		btnNext = (AniButton)findViewById(R.id.btnNext);
		btnNext.setTypeface(face2);
		btnNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 120*sizeFactor);
		// Enabled only by endLevel; once there has been a wrong answer, the next tap goes to
		// endGame instead of a new round.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(wrong < 1){
					startLevel();
				}else{
					endGame();		
				}
			}
		});


		leftView = (TextView)findViewById(R.id.left);
		leftView.setTypeface(face3); 
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 160*sizeFactor);
		rightView = (TextView)findViewById(R.id.right);
		rightView.setTypeface(face3); 
		rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 160*sizeFactor);
		signView = (TextView)findViewById(R.id.sign);
		signView.setTypeface(face3); 
		signView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 160*sizeFactor);

		answers = 0;
		wrong =0;



		startTime = System.currentTimeMillis();

		expHandler = new ExpRefreshHandler();

		exp = generateExpression();


		defaultColor = Color.WHITE;

		findViewById(R.id.adLayout).getLayoutParams().height = Utils.getPrefferedAdSize(this).getHeight();
		startLevel();
	
	}
	private AniButton btnNext;;
	/**
	 * Resets the board to disabled question marks and starts the countdown at once with a 0 ms
	 * delay; btnNext stays disabled until endLevel, so a round cannot be restarted halfway.
	 */
	private void startLevel() {
		btnNext.setEnabled(false);
		btnNext.setText("Level : "+level);
		for (int i = 0; i < imgIds.length; i++) {
			((ImageView)findViewById(imgIds[i])).setImageResource(R.drawable.qmark);
			findViewById(relIds[i]).setEnabled(false);
		}
		new RefreshHandler(3).sleep(0);
	}
							   
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	};

	/**
	 * Level is the score in both branches, read after endLevel may already have lowered it for the
	 * mistake that ended the game. Training mode opens the result screen; the other modes save the
	 * score and return to the how-to screen, set up to launch RBFrameActivity in portrait with
	 * blitz or standard texts.
	 */
	protected void endGame(){
		if(mode == MathHowToActivity.MODE_TRAINING){
			Intent i = new Intent(this, TrainingResultActivity.class);
			i.putExtra(TrainingResultActivity.SCORE, (double)level);
			i.putExtra("GAME_ID", GAME_NAME);
			i.putExtra("MODE", mode);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			
			}else{
		SettingsService.getInstance(this).saveScore(GAME_NAME, (double)level);
		Intent intent = new Intent(MathActivity.this, MathHowToActivity.class);
		intent.putExtra(MathHowToActivity.ACTIVITY_TO_START, RBFrameActivity.class.getName());
		intent.putExtra(MathHowToActivity.ORIENTATION, true);
		if(mode == MathHowToActivity.MODE_BLITZ){
			intent.putExtra(MathHowToActivity.TEST_NUMBER_TEXT, R.string.blitz);
			intent.putExtra(MathHowToActivity.HOWTO_TEXT, R.string.blitzhowto_num);
		}else{
			intent.putExtra(MathHowToActivity.TEST_NUMBER_TEXT, R.string.test_cb);
			intent.putExtra(MathHowToActivity.HOWTO_TEXT, R.string.howto_num);
		}
		intent.putExtra("MODE", mode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		}
	}
	/**
	 * sign selects one of the *_SGN modes; pressedSign is read only in OPEN_SGN and may be null
	 * otherwise, and the right view carries both the right operand and the result.
	 */
	private void setExpression(Expression exp,int sign,Sign pressedSign) {
		leftView.setText(exp.left+"");
		switch (sign) {
		case HIDDEN_SGN:
			signView.setTextColor(defaultColor);
			signView.setText(" ? ");
			break;
		case FAILED_SGN:
			signView.setText(" "+exp.sign+" ");
			signView.setTextColor(Color.RED);
			break;
		case OPEN_SGN:
			signView.setTextColor(defaultColor);
			signView.setText(" "+pressedSign+" ");
			break;

		}


		rightView.setText(exp.right +" = "+exp.result);

	}
	/**
	 * Ratio of display height to an 800 px baseline, e.g. a 1200 px display gives 1.5.
	 */
	private float getScreenMultFactor() {
		Display d = getWindowManager().getDefaultDisplay();
		int height = d.getHeight();
		return height/(float)800;
	}
	/**
	 * Picks one of the four operators with a generator seeded from the clock and builds the
	 * numbers so every operand and result lies in 0..99 and division is always exact.
	 */
	private Expression generateExpression() {

		Random r = new Random(System.currentTimeMillis());
		Sign sign = Sign.values()[r.nextInt(4)];

		int left = 0;
		int right = 0;
		int result = 0;
		switch (sign) {
		case Plus:
			result = r.nextInt(100);
			// nextInt needs a positive bound, so a zero sum is handled apart; otherwise right is
			// below result and left takes the rest: result 37 and right 12 give left 25.
			if(result == 0){
				right = 0;
				left =0;
			}else{
				right = r.nextInt(result);
				left = result-right;
			}
			break;
		case Minus:
			right = r.nextInt(100);
			// Bounding left by 100-right keeps both under 100, and the swap makes left the larger
			// so the difference is never negative: right 70 and left 10 become 70 - 10 = 60.
			left = r.nextInt(100-right);
			if(left < right){
				int tmp = left;
				left = right;
				right = tmp;
			}
			result = left-right;
			break;
		case Divide:
			// The divisor is 1..30 and the quotient is chosen first so left divides evenly: right
			// 7 allows quotients 0..13, and 13 gives 91 / 7.
			right = r.nextInt(30)+1;
			result = r.nextInt(100/right);
			left = result*right;
			break;
		case Multiply:
			// A zero factor lets left take any value up to 99; otherwise left stays below
			// 100/right so the product is under 100, e.g. right 29 limits left to 0..2.
			right = r.nextInt(30);
			if(right != 0){
				left = r.nextInt(100/right);
			}else{
				left = r.nextInt(100);
			}
			result = right*left;
			break;
		}
		return new Expression(left, right, result, sign);
	}

	private boolean paused;
	private int level = 1;
	private boolean shuffeled;
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * Uncovers every icon from its tag and locks the buttons, then scores the tap. A miss lowers
	 * level, never below 1, and shows the true sign in red; a hit raises level and shows the
	 * tapped sign. After a miss the next button reads "Continue", which leads to endGame.
	 */
	private void endLevel(boolean good,Sign pressedSign) {
		for (int i = 0; i < imgIds.length; i++) {
			ImageView img = (ImageView)findViewById(imgIds[i]);
			img.setImageResource(imagesMap.get(img.getTag()));
			findViewById(relIds[i]).setEnabled(false);


		}
		answers++;
		if(!good){
			if(level > 1){
				level--;
			}
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHOW_ERROR, 0);
			
			wrong++;
			setExpression(exp, FAILED_SGN,null);
		}else{
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
			setExpression(exp, OPEN_SGN,pressedSign);
			level++;
		}


		if(wrong == 1){
			btnNext.setText(SUMMARY);
			}else{
				btnNext.setText("Next Level");
			}
		btnNext.setEnabled(true);
		checkForAchievement(level);
	
		
	}

	private class ExpRefreshHandler extends Handler {
		
	  	/**
	  	 * Locks the buttons, shows a fresh expression with its sign hidden and schedules the
	  	 * hiding message getTime() ms ahead; the caller then deals the icons, so they stay visible
	  	 * for that delay.
	  	 */
	  	public void startNewExpression()
	  	{
	  		
	  		findViewById(R.id.btnPlus).setEnabled(false);
			findViewById(R.id.btnMinus).setEnabled(false);
			findViewById(R.id.btnMul).setEnabled(false);
			findViewById(R.id.btnDivide).setEnabled(false);
			
			
	  		exp = generateExpression();
	  		setExpression(exp, HIDDEN_SGN,null);
	  		this.sleep(getTime());
	  	}

	  	@Override
	  	public void handleMessage(Message msg) {
        try{
	  		
	  		for (int i = 0; i < imgIds.length; i++) {
	  			((ImageView)findViewById(imgIds[i])).setImageResource(R.drawable.qmark);
				findViewById(relIds[i]).setEnabled(true);
			}
	  		shuffeled = true;
	  		setExpression(exp, HIDDEN_SGN,null);
        }catch(Exception e){
    		System.out.println("vasya");
    	}
	  	}
	  	
	  	/**
	  	 * Drops any pending message before posting, so each handler keeps at most one timer
	  	 * queued.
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
	private ExpRefreshHandler expHandler;
	private long startTime;

	private long countTime;
	private ArrayList<Integer> buttonsOrder;

	private class RefreshHandler extends Handler{
	    /**
	     * Counts down from the value given; each tick shows the current value in the sign slot.
	     */
	    private int sec;
		public RefreshHandler(int i) {
			this.sec = i; 
		}
		@Override
	  	public void handleMessage(Message msg) {
			try{
		
	  		leftView.setText("");
			rightView.setText("");
	  		signView.setText(sec+"");
	  		signView.setTextColor(defaultColor);
	  	    	if(sec-- < 0){
	  	    	expHandler.startNewExpression();  	
	  	    	shuffleButtons();
	  	    	}else{
	  	    		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHORT_BEEP, 0);
	  	    		sleep(1000);
	  	    	
			}
			}catch(Exception e){
	    		System.out.println("vasya");
	    	}
			}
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
	/**
	 * Deals the four operator icons onto a random order of the image views and tags each image
	 * with its operator's button id; onClick and endLevel read these tags, not the view ids.
	 * Setting shuffeled lets onClick through from the first deal on.
	 */
	private void shuffleButtons() {
		shuffeled = true;
		for (int i = 0; i < relIds.length; i++) {
			findViewById(relIds[i]).setEnabled(false);
		}
		buttonsOrder = new ArrayList<Integer>();
		buttonsOrder.add(R.id.ibtnPlus);
		buttonsOrder.add(R.id.ibtnMinus);
		buttonsOrder.add(R.id.ibtnMul);
		buttonsOrder.add(R.id.ibtnDivide);
		Collections.shuffle(buttonsOrder,new Random(System.currentTimeMillis()));
		ImageView plus = (ImageView)findViewById(buttonsOrder.get(0));
		plus.setImageResource(R.drawable.plus);
		
		plus.setTag(R.id.btnPlus);
		ImageView minus = (ImageView)findViewById(buttonsOrder.get(1));
		minus.setImageResource(R.drawable.minus);
		minus.setTag(R.id.btnMinus);
		ImageView mul = (ImageView)findViewById(buttonsOrder.get(2));
		mul.setImageResource(R.drawable.mult);
		mul.setTag(R.id.btnMul);
		ImageView div = (ImageView)findViewById(buttonsOrder.get(3));
		div.setImageResource(R.drawable.div);
		div.setTag(R.id.btnDivide);
		
	}

	private long getTime() {
		// level is at least 1 because endLevel never lowers it past 1, so level-1 is a valid
		// index; level 3, for example, waits 1500 ms.
		return level < TIMES.length ? TIMES[level-1]  :  MINIMUM_TIME;
	}
	
	/**
	 * The operator comes from the tag of the tapped container's first child, set by
	 * shuffleButtons; clicks before the first deal are ignored because those images carry no tag
	 * yet.
	 */
	public void onClick(View button) {
		
		 if(shuffeled){
			 boolean good = false;
			 Sign pressedSign = null;
			 switch ((Integer)((ViewGroup)button).getChildAt(0).getTag()) {
			case R.id.btnPlus:
				good = exp.pluss();
				pressedSign = Sign.Plus;
				break;
			case R.id.btnMinus:
				good = exp.minus();
				pressedSign = Sign.Minus;
				break;
			case R.id.btnMul:
				good = exp.mul();
				pressedSign = Sign.Multiply;
				break;
			case R.id.btnDivide:
				good = exp.div();
				pressedSign = Sign.Divide;
				break;
			
			}
			 endLevel(good,pressedSign);
		 }
	}

	private static final CharSequence SUMMARY = "Continue";
	/**
	 * Submits the current level. While no mistake has been made, level-1 equals the number of
	 * correct answers, so achievements are granted after 3, 7 and 12 in a row; other counts leave
	 * msg null before it goes to showMessage.
	 */
	private void checkForAchievement(int levelScore){
		submitTotalScore(level);
		if(wrong==0){
			SettingsService sr = SettingsService.getInstance(this);
			String msg = null;
			switch (level-1){
				case 3: msg = sr.addAchievement("10"); break;
				case 7: msg = sr.addAchievement("11"); break;
				case 12: msg = sr.addAchievement("12"); break;
			}
			showMessage(msg);
		}

	}
	/**
	 * Back asks for confirmation and is consumed by returning true; "Yes" finishes the activity
	 * without calling endGame.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.quit)
			.setMessage(R.string.really_quit)
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MathActivity.this.finish();
				}

			}).setNegativeButton("No", null).show();
			return true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}



}
