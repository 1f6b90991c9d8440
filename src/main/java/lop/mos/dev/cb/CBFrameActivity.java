/*
 * Runs a colour-ball memory game level by level. Stage one counts down, stage two reveals each
 * generated cell's colour in turn, and in stage three the user taps the cells in order.
 * RefreshHandler drives stages one and two through delayed messages that share timerTime and
 * currentGameState with the activity, and touches act only in stage three. A full correct sequence
 * reaches endLevel, which scores the level and adds a ball. A wrong-order tap reaches
 * endFailedLevel, which spends an attempt and removes a ball. The button then replays stage one
 * or, with no attempts left, finishGame passes the score on.
 */
package lop.mos.dev.cb;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Random;

import lop.mos.dev.MathActivity;
import lop.mos.dev.MathHowToActivity;
import lop.mos.dev.R;
import lop.mos.dev.SettingsService;
import lop.mos.dev.SoundManager;
import lop.mos.dev.TrainingResultActivity;
import lop.mos.dev.Utils;

public class CBFrameActivity extends GameActivity implements
		View.OnClickListener, View.OnTouchListener {

	public static final int SECOND = 1000; //second duration
	public static final int SHOW_TIME = 900; //time to display one ball at stage2 
	private static final int BALL_TIME = 500; //expected time per ball at stage3
	
	public static final String GAME_NAME = "Collored"; //game name
	private static final int LAST_LEVEL = 10;
	public static final int MINIMUM_BALLS = 2;
	/**
	 * Static and reassigned in onCreate: one try in blitz mode, three otherwise.
	 */
	private static int DEFAULT_TRIES_NUM = 3; //number of tries at the begining of the game

	int timerTime = 3; //countdown counter of the board
	/**
	 * 0, 1 and 2 mark stages one to three; the starting -100 makes the handler and touch handling
	 * do nothing before startStageOne.
	 */
	private int currentGameState = -100;

	public int balls = 3; //how many balls set on the board
	private Button button;

	private int attempts; // how many attempts left

	private int totalScore; //current score of level game
	private CBCell[] cells; //cells at stage2,3
	public CBBoardView board; //drawing board class
	private RefreshHandler handler; //countdown and ball display timer
	private int firstBalls; //how many balls was gone at first try
	private SettingsService mSettings; 
	private int secondBalls; //how many balls was gone at second try
	private int thirdBalls; //how many balls was gone at third try  
	private long levelStartTime;
	private Vibrator vibrator;
	private HashMap<Integer,Integer> visitedLevels = new HashMap<Integer, Integer>(); //how many times each level was completed
	private int mMode;
	 private int prevBalls; //how many balls was set for previous level 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(savedInstanceState);
		if (mode == MathHowToActivity.MODE_BLITZ)
			DEFAULT_TRIES_NUM = 1;
		else
			DEFAULT_TRIES_NUM = 3;
		attempts = DEFAULT_TRIES_NUM; 

		Random r = new Random(System.currentTimeMillis());

		setContentView(R.layout.cbframe);
		mSettings = SettingsService.getInstance(getApplicationContext());
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mMode = getIntent().getIntExtra("MODE", MathHowToActivity.MODE_TRAINING);
		balls = 3;
		board = (CBBoardView) findViewById(R.id.board);
		SettingsService.reinit(this);
		handler = new RefreshHandler();
		button = (Button) findViewById(R.id.btn_Next);
		button.setOnClickListener(this);
		board.setOnTouchListener(this); 
		button.setText(button.getText() + "  ( Attempts left: "
				+ attempts + " )");
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.START_LEVEL, 0);
		startStageOne();
		
		findViewById(R.id.adLayout).getLayoutParams().height = Utils.getPrefferedAdSize(this).getHeight();
	}


	/**
	 * Needs a laid-out board, because the cell area runs from r + e to the board size minus r + e.
	 * shufle returns sorted colours, so numbering cells in array order makes colour keys rise with
	 * num.
	 */
	private CBCell[] generateCells(int count) {

		CBNumGenerator gen = new CBNumGenerator(0, 8);
		int[] colors = gen.shufle(count);

		int r = SettingsService.REG_RADIUS;
		int e = SettingsService.E;

		CBCell[] res = CBUtils.getCells(r + e, r + e, // x,y первой точки вне поля
				board.getWidth() - (r + e), board.getHeight() - (r + e), // x,y 2 точки вне поля
				r, // радиус блока
				r * 2 + e, // сторона блока + гепсы
				count // кол-во блоков
				);

		for (int i = 0; i < res.length; i++) {
			res[i].num = i;
			res[i].color = colors[i];
		}

		return res;
	}

	/**
	 * Shows the level as balls minus MINIMUM_BALLS, so 3 balls is level 1. The first tick fires at
	 * once and decrements timerTime before showing it, so the board shows 2, 1 and 0 a second
	 * apart, and stage two starts at -1.
	 */
	private void startStageOne() {
 		button.setText("Level: " +  (balls - MINIMUM_BALLS) + " Attempts left: " + attempts);
		findViewById(R.id.btn_Next).setEnabled(false);
		timerTime = 3;
		currentGameState = 0;
		board.setState(CBBoardView.STATE_ONE);
		board.requestFocus();
		handler.sleep(0);
	}

	public void startStageTwo() {
		currentGameState = 1;
		SettingsService.reinit(this); 
		prevBalls = balls;
		cells = generateCells(balls);
		board.setCells(cells);
		board.setState(CBBoardView.STATE_TWO);
		// With 3 cells the handler shows cells 0, 1 and 2 for SHOW_TIME each, then sets
		// currentBall to 3, which matches no cell, and the tick after that starts stage three.
		timerTime = cells.length;
		handler.sleep(0);

	}

	public void startStageThree() {
		board.setState(CBBoardView.STATE_THREE); //allow user to tap the balls
		currentGameState = 2;
		levelStartTime = System.currentTimeMillis();

	}

	@Override
	public void onClick(View v) {
		board.requestFocus();
		switch (v.getId()) {
		case R.id.btn_Next:
			// Attempts drop to 0 only in endFailedLevel; otherwise stage one replays with balls as
			// the last level's ending left it.
			if (attempts == 0) {
				finishGame();
			} 
			 else {
				CBSoundManager.getInstance(getApplicationContext()).playSound(CBSoundManager.START_LEVEL,0);
				startStageOne(); 
			}
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.board:
			if (currentGameState == 2
					&& e.getAction() == MotionEvent.ACTION_DOWN) {
				processClick(e);
			}
			result = true;
			break;
		}

		return result;
	}

	/**
	 * Cells must open in index order, which is ascending colour order. Tapping a hidden cell whose
	 * predecessor is still hidden fails the level, and opening the last cell completes it. Both
	 * endings leave every cell visible, so later taps hit the visible check and do nothing.
	 */
	private void processClick(MotionEvent e) {
		if (cells != null)
			for (int i = 0; i < cells.length; i++) {
				if (cells[i].contains(e.getX(), e.getY())) {
					if (cells[i].isVisible())
						return;
					if (i != 0 && !cells[i - 1].isVisible()) // previous ball not opened yet
					{
						CBVibratorManager.getInstance(getApplicationContext()).vibrate(CBVibratorManager.LONG);
						CBSoundManager.getInstance(getApplicationContext()).playSound(CBSoundManager.SHOW_ERROR,0);
						cells[i].setVisible(true);
						cells[i].setFailed(true);
						endFailedLevel();
					} else {
						cells[i].setVisible(true);
						CBVibratorManager.getInstance(getApplicationContext()).vibrate(CBVibratorManager.SHORT);
						CBSoundManager.getInstance(getApplicationContext()).playSound(CBSoundManager.RIGHT_TOUCH,0); 
						if (i == cells.length - 1)
							endLevel();
					}
				}
			}

		board.invalidate();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void endFailedLevel() {
		button.setEnabled(true);

		for (int i = 0; i < cells.length; i++) {
			cells[i].setVisible(true);
		}
		// Stores this failure's ball count in the first of the three slots still at 0.
		if(firstBalls ==0)
			firstBalls = balls;
		else
			if(secondBalls == 0)
				secondBalls = balls;
			else
				thirdBalls = balls;
		if (--attempts <= 0) {

			button.setText("Summary");

		} else 
			 {
				button.setText("Continue");
			}

		// A failure lowers the next level by one ball, never below MINIMUM_BALLS: with 4 balls and
		// 3 attempts, the button reads Continue with 2 attempts left and the next round uses 3
		// balls.
		if (balls > MINIMUM_BALLS)
			balls--;
		button.setText(button.getText() + "  ( Attempts left: "
				+ attempts + " )");
	}
	
	protected void finishGame() {
		// Training mode sends the score to a result screen; other modes save it under GAME_NAME
		// and return to the how-to screen with the blitz or test text.
		if (mode == MathHowToActivity.MODE_TRAINING) {
			Intent i = new Intent(this, TrainingResultActivity.class);
			i.putExtra(TrainingResultActivity.SCORE, (double) totalScore);
			i.putExtra("GAME_ID", GAME_NAME);
			i.putExtra("MODE", mode);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} else {
			SettingsService.getInstance(this).saveScore(GAME_NAME, (double) totalScore);
			Intent i = new Intent(this, MathHowToActivity.class);
			i.putExtra("ACTIVITY_TO_START", MathActivity.class.getName());
			i.putExtra("HOWTO_TEXT", R.string.howtoMath);
			if(mode == MathHowToActivity.MODE_BLITZ)
				i.putExtra("TEST_NUMBER_TEXT", R.string.blitz);
			else
				i.putExtra("TEST_NUMBER_TEXT", R.string.test_mh);
			i.putExtra("MODE", mode);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	}	

	private void endLevel() {

		int tScore = getLevelMaxScore();
		// Integer division compares the overrun with the expected BALL_TIME per ball. With 3 balls
		// the expected time is 1500 ms: finishing 1000 ms later gives 0 and keeps a factor of 1,
		// while 1700 ms later gives 1 and a factor of 0.
		long timeFactor = System.currentTimeMillis() - levelStartTime - balls*BALL_TIME;
		timeFactor = timeFactor / (balls*BALL_TIME) ;
		timeFactor = timeFactor > 0 ? 1  - timeFactor < 0 ?  0L : 1 - timeFactor : 1;
		// A level therefore earns its full max score or 65 percent of it, and the compound
		// addition truncates the sum to int.
		double levelScore = 0.35 * (tScore * timeFactor) + 0.65  * tScore ;
		totalScore += levelScore;
		balls++;

		 button.setText("Next level ");
		button.setText(button.getText() + "  ( Attempts left: " + attempts + " )");
		button.setEnabled(true);
		checkForAchievement(levelScore);
	}


	@Override
	protected void onPause() {
		super.onPause();
		mSettings.saveMessageIndex(balls);
		// With no attempts left, the stored progress resets to 3 and zero counts; otherwise the
		// ball count, the per-try counts and the attempts are saved.
		if(attempts <= 0 ) {

            mSettings.saveMessageIndex(3);
            mSettings.saveSuccessCount(0, 0, 0);
		} else {
            mSettings.saveMessageIndex(balls);
            mSettings.saveSuccessCount(firstBalls, secondBalls, thirdBalls);
        mSettings.saveTries(attempts);
        }
	}
	
	private void checkForAchievement(double score) {
		// balls was already raised, so level - 1 is the level just completed: finishing level 3
		// with 5 balls leaves balls at 6, level at 4 and the switch value at 3. Achievements are
		// checked only while no attempt has been lost, and msg stays null for other levels.
		int level = balls - MINIMUM_BALLS;
		super.submitTotalScore(level);
		if(attempts == DEFAULT_TRIES_NUM) {
			String msg = null;
			SettingsService sr = SettingsService.getInstance(this);
			switch(level -1 ) {
				case 3:
			 		msg = 	sr.addAchievement("0");
			 	break;
				case 6:
			 		msg = 	sr.addAchievement("1");
			 	break;
				case 9:
			 		msg = 	sr.addAchievement("2");
			 	break;
			}
		showMessage(msg);
		}
	}

	private class RefreshHandler extends Handler {

		public void handleMessage(Message msg) {
			try {
				if (currentGameState == 0) {
					board.setTimeSeconds(--timerTime);
					if (timerTime == -1)
						startStageTwo();
					else
						this.sleep(SECOND); // to let user see the current count
				} else if (currentGameState == 1) {
					if (timerTime > -1) {
						--timerTime;
						board.setCurrentBall(cells.length - timerTime - 1); //display next ball

						// After the last ball's SHOW_TIME, the -1 step clears the reveal and the
						// next tick comes at once to start stage three.
						this.sleep((timerTime == -1) ? 0 : SHOW_TIME); //let user see the current ball
						 
					} else
						startStageThree();
				}
			} catch(Exception e) {System.out.println("vasya");
			}
		}

		/**
		 * Removing pending ticks first keeps a single timer chain, so a second call restarts the
		 * ticking instead of doubling it.
		 */
		public void sleep(long delay) {
			try {
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delay);
			}
			catch(Exception e) {
				System.out.println("vasya");
			}
		}
	}
	/**
	 * The base score is 3 to the power balls - MINIMUM_BALLS, cut by 20 percent for each earlier
	 * completion at this ball count. For example, 4 balls gives 9, then 7 on the second
	 * completion, 0 on the sixth and negative after that. Each call counts as a completion.
	 */
	private int getLevelMaxScore() {

		int res = 1;
		for (int i = MINIMUM_BALLS; i < balls; i++) {
			res *= 3;
		}
		Integer visits = visitedLevels.get(balls);
		if(visits != null)
		{
			res = (int) (res - res*0.2*visits);
		}
		if(visits == null)
			visitedLevels.put(balls, 1);
		else
			visitedLevels.put(balls, visits + 1);
		return res;
	}

}
