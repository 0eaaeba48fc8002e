/*
 * Loads saved game state from this activity's preferences into GameManager's static fields on
 * creation, keeps the screen awake, records the display size, inflates the layout and loads a
 * banner ad. On pause it sets GameManager.endGame and writes the same fields back with the same
 * masks. onStop then releases the ad view and wake lock and finishes the activity. The static
 * adShow and adHide methods toggle the banner and depend on adView being set in onCreate.
 */
package prog.ball;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MyStart extends Activity {
/**
 * Static so other classes can toggle it through adShow and adHide; it is only assigned in
 * onCreate.
 */
static AdView adView;
static AdRequest adRequest;
private PowerManager.WakeLock  wakeLock = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Mode 0 gives private preferences scoped to this activity; onPause reads and writes the
        // same store.
        SharedPreferences settings = getPreferences(0);
        // stored values are XOR-masked; defaults decode to level 1, 3 lives, score 0
        GameManager.Level1 = settings.getInt("Level",0xAAAB)^0xAAAA;
    	GameManager.Lives1 = settings.getInt("Lives",0xCCCF)^0xCCCC;
    	GameManager.Score1 = settings.getInt("Score",0xFFFFFF)^0xFFFFFF;
    	GameManager.Level2 = settings.getInt("Level2",0xAAAB)^0xAAAA;
    	GameManager.Lives2 = settings.getInt("Lives2",0xCCCF)^0xCCCC;
    	GameManager.Score2 = settings.getInt("Score2",0xFFFFFF)^0xFFFFFF;
    	// LPak uses the Level mask and default, so a missing value also decodes to 1.
    	GameManager.LPak = settings.getInt("LPak",0xAAAB)^0xAAAA;
    	GameManager.isSound = settings.getBoolean("Sound",true);
    	GameManager.isMode = settings.getBoolean("Mode",true);
    	// Data is stored without a mask and defaults to 0.
    	GameManager.code = settings.getInt("Data",0);
    	GameManager.isAnim = settings.getBoolean("Animation", true);
    	GameManager.isSparks = settings.getBoolean("Sparks", true);
    	// Ten high-score slots, keyed N1 to N10 and S1 to S10; an empty slot reads as a ten-dot
    	// name with score 0.
    	for (int i=0;i<10;i++){
    		GameManager.TopName[i] = settings.getString("N"+Integer.toString(i+1),"..........");
    		GameManager.TopScore[i] = settings.getInt("S"+Integer.toString(i+1),0);
    	}
    	PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
		// Held from creation until onStop.
		wakeLock = pMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		wakeLock.acquire();
		
		Display display = getWindowManager().getDefaultDisplay();
		// Stored in static fields so game code can read the screen size.
		GameManager.gWidth = display.getWidth();
		GameManager.gHeight = display.getHeight();
        setContentView(R.layout.main);

        adView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }
	
	static void adShow() {
	adView.setVisibility(View.VISIBLE);
	}

	static void adHide() {
	adView.setVisibility(View.INVISIBLE);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Any pause marks the game as ended before its state is saved.
        if(!GameManager.endGame){
        GameManager.endGame = true;
        }
        SharedPreferences settings = getPreferences(0);
        SharedPreferences.Editor editor = settings.edit();
        // Each value is XORed with the same constant onCreate uses, so masking twice gives back
        // the original number.
        editor.putInt("Level", GameManager.Level1^0xAAAA);
        editor.putInt("Lives", GameManager.Lives1^0xCCCC);
        editor.putInt("Score", GameManager.Score1^0xFFFFFF);
        editor.putInt("Level2", GameManager.Level2^0xAAAA);
        editor.putInt("Lives2", GameManager.Lives2^0xCCCC);
        editor.putInt("Score2", GameManager.Score2^0xFFFFFF);
        editor.putInt("LPak", GameManager.LPak^0xAAAA);
        editor.putBoolean("Sound", GameManager.isSound);
        editor.putBoolean("Mode", GameManager.isMode);
        editor.putInt("Data", GameManager.code);
        editor.putBoolean("Animation", GameManager.isAnim);
        editor.putBoolean("Sparks", GameManager.isSparks);
        for (int i=0;i<10;i++){
        editor.putString("N"+Integer.toString(i+1), GameManager.TopName[i]);
        editor.putInt("S"+Integer.toString(i+1), GameManager.TopScore[i]);
        }
        // commit writes synchronously, so the values are stored before onPause returns.
        editor.commit();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		adView.destroy();
		wakeLock.release();
		// Finishing here means the next launch runs onCreate again and reloads everything from
		// preferences.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		boolean handled = false;
		// Only the first press of back, search or call is intercepted; repeats and other keys get
		// default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_SEARCH ||keyCode == KeyEvent.KEYCODE_CALL)
			&& msg.getRepeatCount() == 0 )
		 {
			
			if(keyCode == KeyEvent.KEYCODE_CALL){ 
				handled = super.onKeyDown(keyCode, msg); 
			}else if(keyCode == KeyEvent.KEYCODE_BACK){			
				// In the menu, back behaves normally; during play it is consumed and only sets
				// endGame.
				if(GameManager.inMenu){
					handled=super.onKeyDown(keyCode, msg);
							}
						else{
							handled=true;
							GameManager.endGame=true;
						}
					}else{
					// Search is always consumed.
					handled = true;
					}
				} else {
				handled = super.onKeyDown(keyCode, msg);
				}
					
		return handled;
	}

}
