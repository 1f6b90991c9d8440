/*
 * Process-wide store for app settings and game progress, backed by one private SharedPreferences
 * file. Every preference write is committed at once, and every preference read supplies a fixed
 * default. Progress scores and achievement ids are kept as semicolon-joined strings that are
 * appended to on write and split apart on read. The scores map holds per-test results in memory
 * only; saveScore fills it and ResultActivity reads it. The static sizing fields are shared
 * drawing dimensions, recomputed by either reinit overload from the screen factor and ball count
 * before the board is told to reinitialise.
 */
package lop.mos.dev;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.rb.RBFrameActivity;

public class SettingsService {
    private static final String PREFS_NAME = "bla_sexspecialist_settings123K";
    private static final String INDEX_MESSAGE = "index_message";
    private static final String GIVEN_ANSWERS = "given_answers";
    private static final String TRIES = "tries";
    private static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
    private static final String SOUND_ON = "SOUND_ON";
    private static final String MUSIC_ON = "MISIC_ON";
    private static final String SHAKE_ON = "SHAKE_ON";
    private static final String VIBRATION_ON = "VIBRATION_ON";
    private static final String MUSIC_URI = "MUSIC_URI";
    private static final String PROGRESS_SCORES = "PROGRESS_SCORES";
    private static final String TOTAL_SCORE = "TOTAL_SCORE";
    private static final String TOTAL_TIME = "TOTAL_TIME";
    private static final String FIRST = "first";
    private static final String SECOND = "second";
    private static final String THIRD = "third";
    private static final String SUCCESS_COUNT = "success_count";
    /**
     * Drawing dimensions shared as static fields; all but REG_RADIUS stay 0 until one of the
     * reinit overloads runs.
     */
    public static int X_TEXT_OFFSET;
    public static int Y_TEXT_OFFSET;
    public static int REG_RADIUS = 1;
    public static int BIG_ELIPSE_WIDTH;    
    public static float BIG_TEXT_SIZE;
    public static float BIG_ELIPSE_SIZE;
    public static float REG_TEXT_SIZE;
    public static int E;
    public static float RADIUS_BALL_MEGAFACTOR;
    private static final String ACHIEVED = "Achieved";
    public static final String REMOVE_ADS = "REMOVE_ADS";
    /**
     * Per-test raw scores keyed by test name; never written to preferences, so they last only as
     * long as this instance.
     */
    public HashMap<String, Double> scores = new HashMap<String, Double>();
       
    private SharedPreferences mSettings;
    /**
     * Only the preferences handle is kept, not the context.
     */
    private SettingsService(Context c) {
        mSettings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    private static SettingsService sInstance;
    
    /**
     * The first call's context opens the preferences; later contexts are ignored because the
     * instance is reused.
     */
    public static SettingsService getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new SettingsService(c);
        }
        // Refills the three test keys at 0.0 only if the map has been set to null; the field
        // starts as an empty map.
        if (sInstance.scores == null) {
            sInstance.scores = new HashMap<String, Double>();
            sInstance.scores.put("Collored", 0.0);
            sInstance.scores.put("Rotator", 0.0);
            sInstance.scores.put("IQ", 0.0);
            
        }
        return sInstance;
    }

    public int getMessageIndex() {
        // Defaults to 3 when no index has been saved.
        return mSettings.getInt(INDEX_MESSAGE, 3);
    }
    
    public void saveMessageIndex(int value) {
        Editor editor = mSettings.edit();
        editor.putInt(INDEX_MESSAGE, value);
        editor.commit();
    }

    public void setFavoriteMessage(int id, boolean value) {
        Editor editor = mSettings.edit();
        // Stored as 1 or 0 under the id's decimal text, in the same file as the named keys;
        // isMessageFavorite treats a missing entry as not favourite.
        editor.putInt(Integer.toString(id), (value) ? 1 : 0);
        editor.commit();
    }

    public boolean isMessageFavorite(int id) {
        return mSettings.getInt(Integer.toString(id), 0) == 1;
    }

    public void saveAnswers(String value) {
        Editor editor = mSettings.edit();
        editor.putString(GIVEN_ANSWERS, value);
        editor.commit();
    }
    
    public String loadAnswers() {
        return mSettings.getString(GIVEN_ANSWERS, "");
    }

    public int getTries() {
        return mSettings.getInt(TRIES, 0);
    }
    
    public void saveTries(int count) {
        Editor editor = mSettings.edit();
        editor.putInt(TRIES, count);
        editor.commit();
    }

    /**
     * @return Background color in format of Android graphics
     */
    public int getBgkColor() {
        return mSettings.getInt(BACKGROUND_COLOR, -9599820);
    }
    
    /**
     * Save background color in format of Android graphics
     * @param backgroundColor Color in format of Android graphics that you can
     * get by using {@link android.content.res.ColorStateList#getDefaultColor()} 
     */
    public void saveBgkColor(int backgroundColor) {
        Editor editor = mSettings.edit();
        editor.putInt(BACKGROUND_COLOR, backgroundColor);
        editor.commit();
    }
    
    public void saveSoundOn(boolean value) {
        Editor editor = mSettings.edit();
        editor.putBoolean(SOUND_ON, value);
        editor.commit();
    }

    public void saveMusicOn(boolean value) {
        Editor editor = mSettings.edit();
        editor.putBoolean(MUSIC_ON, value);
        editor.commit();
    }

    public void saveVibrationOn(boolean value) {
        Editor editor = mSettings.edit();
        editor.putBoolean(VIBRATION_ON, value);
        editor.commit();
    }

    public void saveShakeOn(boolean value) {
        Editor editor = mSettings.edit();
        editor.putBoolean(SHAKE_ON, value);
        editor.commit();
    }

    /**
     * Sound, vibration and shake default to on, music to off.
     */
    public boolean isSoundOn() {
        return mSettings.getBoolean(SOUND_ON, true);
    }

    public boolean isMusicOn() {
        return mSettings.getBoolean(MUSIC_ON, false);
    }
    
    public boolean isVibrationOn() {
        return mSettings.getBoolean(VIBRATION_ON, true);
    }
    
    public boolean isShakeOn() {
        return mSettings.getBoolean(SHAKE_ON, true);
    }
    
    public String getMusicUri() {
        return mSettings.getString(MUSIC_URI, "");
    }
    
    public void saveMusicUri(String uri) {
        Editor editor = mSettings.edit();
        editor.putString(MUSIC_URI, uri);
        editor.commit();
    }
    /**
     * 
     * @param score
     * @return true - if score is the best
     */
    public boolean addProgressScore(double score) {
        Editor editor = mSettings.edit();
        String before = mSettings.getString(PROGRESS_SCORES, "");
        // Best is taken from the history before this score is appended, so the new entry is not
        // compared with itself. With "30.5;25.0" stored, best is 25.0; a score of 20.0 is then
        // stored as "30.5;25.0;20.0" and true is returned.
        double best = getMin(before);
        String res = "";
        if (before.length() > 0) {
            res = before + ";" + String.valueOf(score);
        }
        else {
            res = String.valueOf(score);
        }
        
        editor.putString(PROGRESS_SCORES, res);
        editor.commit();
        // True only when score is below every stored entry, as lower is better. With no history any
        // score is the best.
        return score < best;
    }
    
    private double getMin(String before) {
        // An empty history splits into one empty token, which is skipped, so the result stays
        // Double.MAX_VALUE.
        String[] tokens = before.split(";");
        double res = Double.MAX_VALUE;
        for (String token : tokens) {
            if (token.length() > 0) {
                double score = Double.parseDouble(token);
                if (score < res) {
                    res = score;
                }
            }
        }
        return res;
    }

    public ArrayList<Double> getProgressScore() {
        ArrayList<Double> retVal = new ArrayList<Double>();
        String scores = mSettings.getString(PROGRESS_SCORES, "");
        if (scores.length() > 0) {
            String[] arrScores = scores.split(";");
            if (arrScores != null) {
                for (String score : arrScores) {
                    // Tokens that fail to parse are dropped instead of failing the whole list.
                    try {
                        Double dblScore = Double.parseDouble(score);
                        retVal.add(dblScore);
                    }
                    catch (NumberFormatException e) {}
                }
            }
        }
        return retVal;
    }
    
    public int getBestScore() {
        
        // The list only counts parsed entries, so an empty or fully unparsable history returns
        // 120.
        ArrayList<Double> retVal = new ArrayList<Double>();
        String scores = mSettings.getString(PROGRESS_SCORES, "");
        double bestScore = Double.MAX_VALUE;
        if (scores.length() > 0) {
            String[] arrScores = scores.split(";");
            if (arrScores != null) {
                for (String score : arrScores) {
                    try {
                        Double dblScore = Double.parseDouble(score);
                        retVal.add(dblScore);
                        if (dblScore < bestScore) {
                            bestScore = dblScore;
                        }
                    }
                    catch (NumberFormatException e) {}
                }
            }
        }
        
        // The minimum is truncated, not rounded: "32.4;17.9" gives 17.
        return retVal.size() == 0 ? 120 : (int)bestScore;
    }

    public void saveSuccessCount(int firstSuccess, int secondSuccess, int thirdSuccess){
        Editor editor = mSettings.edit();
        // Three counts under fixed keys; getSucesses returns them in the same order, with 0 for
        // any not saved.
        editor.putInt(FIRST, firstSuccess);
        editor.putInt(SECOND, secondSuccess);
        editor.putInt(THIRD, thirdSuccess);
        editor.commit();
    }

    public int[] getSucesses(){
      int[] retVal;
      retVal = new int[3];
      retVal[0] = mSettings.getInt(FIRST, 0);
      retVal[1] = mSettings.getInt(SECOND, 0);
      retVal[2] = mSettings.getInt(THIRD, 0);
      return retVal;
    }
    public int loadSuccessCount() {
        // SUCCESS_COUNT is not written by saveSuccessCount, which uses the three other keys.
        return mSettings.getInt(SUCCESS_COUNT, 0);
    }
    
    public static void reinit(CBFrameActivity activity){
        // The factor grows as the ball count drops. With a screen factor of 1 and 4 balls it is 2,
        // giving ellipse size 90, big text 80, regular text 70, width and radius 70, E 12, and
        // text offsets -23 and 25 after int truncation toward zero.
        RADIUS_BALL_MEGAFACTOR = Utils.getScreenMultFactor(activity, false) * (1 + 4f / activity.balls);
        BIG_ELIPSE_SIZE = 45 * RADIUS_BALL_MEGAFACTOR;
        BIG_TEXT_SIZE = 40 * RADIUS_BALL_MEGAFACTOR;
        REG_TEXT_SIZE = 35*RADIUS_BALL_MEGAFACTOR;
        BIG_ELIPSE_WIDTH = (int) (35*RADIUS_BALL_MEGAFACTOR);
        REG_RADIUS = (int) (35*RADIUS_BALL_MEGAFACTOR);
        E = (int) (6*RADIUS_BALL_MEGAFACTOR);
        X_TEXT_OFFSET = (int) (-REG_TEXT_SIZE/3);
        Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE/2.7);
        // Runs last, so the board reinitialises only after every size field has been updated.
        activity.board.reInit();
    }
    
    public static void reinit(RBFrameActivity activity){
        // Sizes use half the factor. With a screen factor of 1 and 4 balls the factor is 3 and the
        // half is 1.5, giving ellipse size 67.5, big text 60, regular text 52.5, width and radius
        // 52, E 9, and offsets -17 and 19.
        RADIUS_BALL_MEGAFACTOR = Utils.getScreenMultFactor(activity, false) * (4f / activity.getBallsCount() + 2);
        float radMegaFactor = RADIUS_BALL_MEGAFACTOR / 2;
        BIG_ELIPSE_SIZE = 45 * radMegaFactor;
        BIG_TEXT_SIZE = 40 * radMegaFactor;
        REG_TEXT_SIZE = 35 * radMegaFactor;
        BIG_ELIPSE_WIDTH = (int) (35 * radMegaFactor);
        REG_RADIUS = (int) (35 * radMegaFactor);
        E = (int) (6 * radMegaFactor);
        X_TEXT_OFFSET = (int) (-REG_TEXT_SIZE/3);
        Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE / 2.7);
        activity.board.reinit();
    }
    
    public void saveScore(String testname, Double score){
        // Updates memory only and commits nothing; an existing entry for the same test is
        // replaced.
        scores.put(testname, score);
    }
    
    public double getTotalScore(){
        double res = 0;
        // Sums every test score in the map, including entries still at 0.0.
        for (Double score: scores.values()){
            res += score;
        }
        return res;
    }
    
    public List<String> getAchieved(){
        List<String> res;
        if (mSettings.getString(ACHIEVED, "").length() == 0){
            res = new ArrayList<String>();
        }
        else{
            // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot
            // add to it.
            res = Arrays.asList(mSettings.getString(ACHIEVED, "").split(";"));
        }
        return res;
    }
    
    public String addAchievement(String achievement){
        String res = null;
        // Matches whole ids, so "40" does not match a stored "400". A name is returned only when
        // the id is new and found among Utils.getAllAchievements; the result is null if the id was
        // already stored or has no match, though an unmatched id is still saved.
        if (!getAchieved().contains(achievement)){
            String before = mSettings.getString(ACHIEVED, "");
            if (before.length() > 0)
                before += ";" + achievement;
            else
                before = achievement;
            Editor editor = mSettings.edit();
            editor.putString(ACHIEVED, before);
            editor.commit();
            for (Achievement ac: Utils.getAllAchievements()){
                if (ac.getId().equals(achievement)){
                    res = ac.getName();
                    break;
                }
            }
        }
        return res;
    }

    public double addTotalScore(double toAdd){
        // The total is stored as a float, but the sum is returned as a double before narrowing, so
        // the returned value can differ slightly from what is saved.
        float before = mSettings.getFloat(TOTAL_SCORE, 0);
        Editor editor = mSettings.edit();
        double after = before + toAdd;
        editor.putFloat(TOTAL_SCORE, (float) after);
        editor.commit();
        return after;
    }

    public long addTotalTime(long toAdd){
        // Adds to the stored running total and returns the new sum, starting from 0 when nothing
        // was stored before.
        long before = mSettings.getLong(TOTAL_TIME, 0);

        Editor editor = mSettings.edit();
        long after = before + toAdd;

        editor.putLong(TOTAL_TIME, after);
        editor.commit();
        return after;
    }
    
    public boolean isRemoveAds(){
        // Defaults to false.
        return mSettings.getBoolean(REMOVE_ADS, false);
    }
    
    public void setRemoveAds(boolean val){
        Editor editor = mSettings.edit();
        editor.putBoolean(REMOVE_ADS, val);
        editor.commit();
    }
    
}
