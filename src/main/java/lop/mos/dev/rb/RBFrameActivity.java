/*
 * Runs a memory game in four timed stages driven by a Handler: a three-second countdown, a short
 * preview of randomly placed numbered cells, a set number of swaps in which two cells turn half a
 * circle around their midpoint and trade places, and a tapping stage where the player must touch
 * the cells in ascending number order. Each startStage method sets currentGameState and schedules
 * a tick, and the handler chooses what to do from that state, so the stages run in order one to
 * four. A full correct sequence adds to the score and raises the level. A wrong tap costs one
 * attempt and lowers the level by one. The button then restarts at stage one, or ends the game
 * once no attempts are left.
 */
package lop.mos.dev.rb;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import lop.mos.dev.MathHowToActivity;
import lop.mos.dev.R;
import lop.mos.dev.ResultActivity;
import lop.mos.dev.SettingsService;
import lop.mos.dev.SoundManager;
import lop.mos.dev.TrainingResultActivity;
import lop.mos.dev.Utils;
import lop.mos.dev.cb.CBVibratorManager;
import lop.mos.dev.cb.GameActivity;

import static java.lang.Math.PI;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class RBFrameActivity extends GameActivity implements View.OnClickListener, View.OnTouchListener {

    private static final int LAST_LEVEL = 10;
    private SettingsService mSettings;

    /**
     * Parameters of one level: balls is the number of cells, pairs the number of swaps run in
     * stage three, and shVisible goes to the board along with the rest through setGameLevel.
     */
    public static class GameLevel{
        public GameLevel(int balls, int pairs, boolean shVisible) {
            this.balls = balls;
            this.pairs = pairs;
            this.shVisible = shVisible;
        }
        public int balls;
        public int pairs;
        public boolean shVisible;
    }
    public static final String LANGUAGE = "LANGUAGE";
    public static final String GAME_TYPE = "GAME_TYPE";
    public static final int LETTERS = 1;
    public static final int NUMBERS = 0;
    public static final int CARDS = 2;
    public static final int SECOND = 1000;
    /**
     * Countdown value in stage one and tick budget in stage two; both stage starters reset it to
     * 3.
     */
    int timerTime = 3;

    /**
     * Static and reassigned in every onCreate, so it holds the attempt count of the mode started
     * last; checkForAchievement compares tries against it to spot a run with no failures.
     */
    private static int DEFAULT_TRIES_NUM = 3;

    public static final String GAME_NAME = "Rotator";

    /**
     * Delay of each stage-two tick in ms, and the per-ball time target in endLevel's score.
     */
    private static final int BALL_TIME = 500;
    public static final int MINIMUM_BALLS = 0;

    private Button button;

    public RBBoardView board;
    private RBCell[] cells;

    private RBBoardView.Shape shapeRenderer;

    /**
     * Selects what RefreshHandler does on a tick: 0 countdown, 1 preview, 2 swaps, 3 waiting for
     * taps; -100 matches no branch, so a stray tick does nothing.
     */
    private int currentGameState = -100;
    public int level = 0;

    private RefreshHandler handler;

    private long levelStartTime;
    private double totalScore;
    public boolean shuffleFinished;
    private HashMap<Integer, GameLevel> levels;
    private HashMap<Integer,Integer> visitedLevels= new HashMap<Integer, Integer>();
    private int type;
    private int tries;
    /**
     * Levels at which the first, second and third failures happened, filled in that order by
     * endFailedLevel; 0 marks an empty slot.
     */
    private int firstBalls;
    private int secondBalls;
    private int thirdBalls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbframe);

        // Blitz mode allows a single attempt; every other mode allows three.
        if(mode == MathHowToActivity.MODE_BLITZ){
            DEFAULT_TRIES_NUM = 1;
        } else {
            DEFAULT_TRIES_NUM = 3;
        }

        tries = DEFAULT_TRIES_NUM;

        createLevels();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mSettings = SettingsService.getInstance(this.getApplicationContext());
        level = 0;

        board = (RBBoardView) findViewById(R.id.board);

        SettingsService.reinit(this);

        shapeRenderer = getShapeRenderer();


        board.setShapeRenderer(shapeRenderer);
        // handler must exist before startStageOne below, which schedules the first tick through
        // it.
        handler = new RefreshHandler();

        button = (Button) findViewById(R.id.btn_Next);
        button.setOnClickListener(this);
        board.setOnTouchListener(this);

        button.setText(button.getText() + "  ( Attempts left: " + tries + " )");
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.START_LEVEL, 0);
        startStageOne();

        findViewById(R.id.adLayout).getLayoutParams().height = Utils.getPrefferedAdSize(this).getHeight();

    }

    /**
     * Level 0 has 2 cells and one swap. For level n from 1 to 100, i = n - 1 gives i/4 + 3 cells,
     * one more every four levels; t cycles 0,1,2,3 so pairs runs 1,1,2,2; shVisible is true on
     * even levels. Example: level 6 has i = 5, 4 cells, t = 1, one pair, shVisible true.
     */
    private void createLevels() {
        levels = new HashMap<Integer, GameLevel>();
        levels.put(0, new GameLevel(2, 1, true));
        int t = 0;
        for(int i = 0; i < 100; i++){
            levels.put(i + 1, new GameLevel(i/4 + 3, t == 0 || t == 1 ? 1 : 2, (i + 1)%2 == 0));
            t++;
            if(t == 4)
                t = 0;
        }
    }


    /**
     * Stores the GAME_TYPE extra, NUMBERS when absent, in type, and returns a NumShape renderer.
     */
    private RBBoardView.Shape getShapeRenderer() {
        type = getIntent().getIntExtra(GAME_TYPE, RBFrameActivity.NUMBERS);
        return new RBBoardView.NumShape();
    }

    /**
     * Swaps still to run in stage three; move() lowers it when a half-turn completes.
     */
    private int shuffled;
    /**
     * The pair being swapped, their midpoint, half their distance, the start angle and the angle
     * turned so far.
     */
    private RBCell first;
    private RBCell second;
    private int cX;
    private int cY;
    private double radius;
    private double alfa0;
    private double alfa;
    /**
     * True while a half-turn is under way; RefreshHandler keeps calling move() until it clears.
     */
    private boolean shuffling;
    private boolean startShuffle;
    /**
     * A fresh Shuffeler gives no index twice before all are used, and each level has at least 2
     * cells, so first and second differ. radius and alfa0 are taken before any move, from the
     * pair's current positions; cX and cY use integer division.
     */
    private void shuffle() {
        RBNumGenerator.Shuffeler shuffeler = new RBNumGenerator.Shuffeler(cells.length);
        first = cells[shuffeler.next()];
        second = cells[shuffeler.next()];
        cX = (first.x + second.x)/2;
        cY = (first.y + second.y)/2;
        alfa0 = getAlfa0();
        radius = getRadius();
        alfa = 0;
        shuffling = true;
    }

    /**
     * Puts the pair at opposite ends of a diameter at angle alfa + alfa0. In steps of 0.1 rad, the
     * last one cut short to PI, it stops after drawing alfa PI: 33 steps, about 1 s at 30 ms each. The int casts truncate.
     */
    private void move() {
        first.x  = (int) (-radius*cos(alfa + alfa0) + cX);
        first.y  = (int) (-radius*sin(alfa + alfa0) + cY);
        second.x = (int) (-radius*cos(alfa + alfa0 + PI) + cX);
        second.y = (int) (-radius*sin(alfa + alfa0 + PI) + cY);

        first.recalculateBounds();
        second.recalculateBounds();

        if (alfa >= PI){
            shuffling = false;
            shuffled--;
        }
        alfa = Math.min(alfa + 0.1, PI);
    }

    /**
     * Example: cells at (0,0) and (60,80) are 100 apart, giving radius 50.
     */
    private double getRadius() {
        double dx = first.x - second.x;
        double dy = first.y - second.y;
        return Math.sqrt(dx*dx + dy*dy)/2;
    }

    /**
     * atan alone only matches first's start position for dx < 0, so PI is added when dx > 0. A
     * vertical pair (dx 0) uses -PI/2 when first is below second and PI/2 when it is above.
     */
    private double getAlfa0() {
        double dx = first.x - second.x;
        double dy = first.y - second.y;
        double res;
        if(dx == 0)
            res = dy > 0 ? -PI/2 : PI/2;
        else {
            // Example: first at (0,0), second at (10,10): dx = dy = -10, atan gives PI/4, and
            // -radius*cos(PI/4) + 5 puts first back at x 0.
            res = atan(dy/dx);
            if (dx > 0)
                res += PI;
        }
        return res;
    }

    /**
     * Draws cellCount distinct numbers from 0 to the renderer's maximum, sorted ascending, and
     * places cellCount cells at least 2r + e apart inside the board inset by r + e. Since the
     * sorted numbers are assigned by index, cell i holds the i-th smallest number, which lets
     * processClick check the tapping order by index alone. The board's width and height bound the
     * positions.
     */
    private RBCell[] generateCells(int cellCount) {
        int max = shapeRenderer.getMaximum(cellCount);
        RBNumGenerator gen = new RBNumGenerator(0, max);
        int r = shapeRenderer.getDistance();
        int e = SettingsService.E;
        int[] nums = gen.shufle(cellCount);
        RBCell[] res = RBUtils.getCells(r + e, r + e, board.getWidth() - (r + e), board.getHeight() - (r + e), r, 2*r + e, cellCount);
        for(int i = 0; i < nums.length; i++){
            res[i].num = nums[i];
            res[i].order = i;
        }
        return res;
    }

    /**
     * Loads the level's swap count into shuffled and starts swap ticks at once.
     */
    public void startStageThree(){
        board.setState(RBBoardView.STATE_THREE);
        currentGameState = 2;
        shuffled = levels.get(level).pairs;
        handler.sleep(0);
    }

    /**
     * Disables the button until the level ends and restarts the countdown from 3.
     */
    private void startStageOne(){
        button.setEnabled(false);
        timerTime = 3;
        currentGameState = 0;
        board.setState(RBBoardView.STATE_ONE);
        handler.sleep(0);
        shuffleFinished = false;
    }

    /**
     * Builds and shows this level's cells. The handler then ticks at 0, 500 and 1000 ms, timerTime
     * going 3, 0, -3, and starts stage three on the third tick.
     */
    public void startStageTwo() {
        timerTime = 3;
        currentGameState = 1;
        SettingsService.reinit(this);
        cells = generateCells(levels.get(level).balls);
        board.setCells(cells);
        board.setState(RBBoardView.STATE_TWO);
        board.setGameLevel(levels.get(level));
        handler.sleep(0);
    }

    /**
     * Schedules no tick, so the handler goes quiet and play moves to onTouch; levelStartTime marks
     * the start of the timed tapping.
     */
    public void startStageFour(){
        board.setState(RBBoardView.STATE_FOUR);
        currentGameState = 3;
        levelStartTime = System.currentTimeMillis();
    }


    @Override
    public void onClick(View v) {

        // The button is enabled only after a level ends. With no attempts left it ends the game;
        // otherwise it replays from the countdown at the level that endLevel raised or
        // endFailedLevel may have lowered.
        switch (v.getId()){
            case R.id.btn_Next:
                if(tries == 0)
                    finishGame();
                else {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.START_LEVEL, 0);
                    startStageOne();
                }
                break;
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean res =  false;
        switch (v.getId()){
            case R.id.board:
                if(currentGameState == 3)
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                       processClick(e);
                    }
                res = true;
                break;
        }
        return res;
    }

    /**
     * A touch on a shown cell returns without redrawing. A hidden cell is correct when it is the
     * first or its predecessor is shown, which with sorted numbers means the next number up; the
     * last cell completes the level. Any other hidden cell fails the level. After either outcome
     * all cells are shown, so later presses return early until the button starts a new level.
     */
    private void processClick(MotionEvent e) {
        if(cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i].contains(e.getX(), e.getY())) {
                    if(cells[i].isVisible())
                        return;
                    if (i == 0 || cells[i - 1].isVisible()) {
                        cells[i].setVisible(true);
                        CBVibratorManager.getInstance(getApplicationContext()).vibrate(CBVibratorManager.SHORT);
                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
                        if (i == cells.length - 1) { // success
                            endLevel();
                        }
                    } else {
                        CBVibratorManager.getInstance(getApplicationContext()).vibrate(CBVibratorManager.LONG);
                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHOW_ERROR, 0);
                        cells[i].setVisible(true);
                        cells[i].setFailed(true);
                        endFailedLevel();
                    }
                }
            }
            board.invalidate();
        }
    }

    /**
     * Reveals all cells, files the level in the first empty failure slot, spends an attempt and
     * lowers the level by one, not below 0. The button gets Summary or Continue, then the attempt
     * count appended.
     */
    private void endFailedLevel() {
        button.setEnabled(true);
        for(int i = 0; i< cells.length; i++)
            cells[i].setVisible(true);
        if (firstBalls == 0) {
            firstBalls = level;
        } else if (secondBalls == 0) {
            secondBalls = level;
        } else {
            thirdBalls = level;
        }
        tries--;
        if(tries <= 0)
            button.setText("Summary");
        else
            button.setText("Continue");
        if (level > 0) {
            level--;
        }
        button.setText(button.getText() + "  ( Attempts left: " + tries + " )");
    }

    /**
     * Training mode passes totalScore to the training results screen; other modes save it under
     * GAME_NAME and open the general results screen. Both close this activity.
     */
    protected void finishGame() {

        if(mode == MathHowToActivity.MODE_TRAINING){
            final Intent i = new Intent(this, TrainingResultActivity.class);
            i.putExtra(TrainingResultActivity.SCORE, totalScore);
            i.putExtra("GAME_ID", GAME_NAME);
            i.putExtra("MODE", mode);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            SettingsService.getInstance(this).saveScore(GAME_NAME, totalScore);
            final Intent i = new Intent(this, ResultActivity.class);
            i.putExtra("MODE", mode);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    private void endLevel(){
        // Score is balls plus balls*BALL_TIME divided by the ms spent tapping. Example: 4 balls in
        // 4000 ms give 2000/4000 = 0.5, a level score of 4.5; faster tapping raises the bonus.
        double timeFactor = levels.get(level).balls*BALL_TIME/(double)(System.currentTimeMillis() - levelStartTime);
        double levelScore = timeFactor + levels.get(level).balls;
        totalScore += levelScore;
        // Raised before checkForAchievement, so its cases refer to the level just reached.
        level++;
        button.setText("Next level " + level);
        button.setText(button.getText() + "  ( Attempts left: " + tries + " )");
        button.setEnabled(true);
        checkForAchievement(levelScore);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSettings.saveMessageIndex(level);
        if (tries <= 0){
            mSettings.saveMessageIndex(1);
            mSettings.saveSuccessCount(0, 0, 0);
        } else {
            mSettings.saveMessageIndex(level);
            mSettings.saveSuccessCount(firstBalls, secondBalls, thirdBalls);
            mSettings.saveTries(tries);
        }
    }

    /**
     * Submits the new level, then, only while no attempt has been lost, grants one of three
     * achievements on reaching level 5, 10 or 15. For other levels msg stays null and is still
     * passed to showMessage.
     */
    private void checkForAchievement(double levelScore) {
        final String BASIC_COLOR_SEQUENCE_KEY = "100";
        final String BASIC_SYMBOL_SEQUENCE_KEY = "101";
        final String BASIC_LETTERS_SEQUENCE_KEY = "102";
        submitTotalScore(level);
        if(tries == DEFAULT_TRIES_NUM) {
            SettingsService sr = SettingsService.getInstance(this);
            String msg = null;
            switch (level) {
                case 5:
                    msg = sr.addAchievement(BASIC_COLOR_SEQUENCE_KEY);
                    break;
                case 10:
                    msg = sr.addAchievement(BASIC_SYMBOL_SEQUENCE_KEY);
                    break;
                case 15:
                    msg = sr.addAchievement(BASIC_LETTERS_SEQUENCE_KEY);
                    break;
            }
            showMessage(msg);
        }
    }

    public int getBallsCount() {
        return levels.get(level).balls;
    }

    /**
     * One message type drives all timed stages: each tick reads currentGameState and either
     * reschedules itself or calls the next startStage. In stage three a tick with no half-turn
     * under way starts the next swap or, with none left, stage four; during a half-turn it
     * advances every 30 ms and redraws.
     */
    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (currentGameState == 0){
                // Predecrement: from 3 the board gets 2, 1, 0 a second apart, then -1 on the tick
                // that starts stage two, about three seconds in.
                board.setTimeSeconds(--timerTime);
                if (timerTime != -1)
                    sleep(SECOND);
                else
                    startStageTwo();
            } else  if (currentGameState == 1){
                if (timerTime > -1){
                    timerTime -=3;
                    sleep(BALL_TIME);
                } else
                    startStageThree();
            } else if(currentGameState == 2) {
                if (shuffled <= 0 && !shuffling) {
                    startStageFour();
                } else if(shuffled > 0 && !shuffling) {
                    shuffle();
                    sleep(0);
                } else {
                    move();
                    sleep(30);
                    board.invalidate();
                }
            }
        }

        /**
         * Removes any pending tick before posting one, so at most one is queued and restarting a
         * stage cannot run two loops at once.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
}
