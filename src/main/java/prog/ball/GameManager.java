/*
 * Runs a paddle-and-bricks game on its own thread and draws each frame onto the canvas of a
 * SurfaceHolder. The constructor picks one of four screen classes from the static gWidth and
 * gHeight and scales its speed and angle tables to that class. LoadData then reads masked sprites,
 * strings and level data from the assets in one fixed order, and the clips of sound.ogg are loaded
 * into a SoundPool. run() cycles through the title menu, the levels of the chosen pack and the
 * high-score table; each level frame is speedDelta followed by GameTick, which moves the pad,
 * balls, aliens, bullets and falling bonuses over the shared pole grid and the mass* slot tables.
 * Ball and alien slots are copied into scalar fields by getBall and getAlien, worked on by
 * moveBall, col, Udar and moveAlien, and written back by setBall and setAlien. Input reaches the
 * loops through posTouch, posTrackball and polled flag fields, and all timers use getTime, which
 * counts 10-microsecond units with paused time removed.
 */
package prog.ball;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The instance is itself the game thread: run() holds the whole session and returns only after
 * mRunning turns false and the SoundPool has been released. The constructor reads the static
 * gWidth and gHeight, so they must hold the surface size before an instance is created.
 */
public class GameManager extends Thread
{

    Resources res;

    AssetManager am;

    // REGION FOR GRAPHIC
    Rect Src;
    Rect Dst;

    /**
     * Four square ball frames cut from one strip; drawBall uses frame 0 normally, 1 for the crazy
     * ball, 2 for anti-gravity and 3 for clone.
     */
    Bitmap[] sprBall;
    /**
     * Eight explosion frames, stepped by drawAlien once every 3 ticks while an alien is in state
     * 3.
     */
    Bitmap[] sprExp;
    /**
     * Indexed [row][type - 1]. Row 0 is the whole brick that drawBriks draws; rows 1 to 5 are the
     * break frames played from the high nibble of erase_pole. The 15 columns match the brick type
     * held in the low nibble of a pole cell.
     */
    Bitmap[][] sprBriks;
    Bitmap[] sprBonus;
    /**
     * Indexed [kind][frame]: rows 0 to 9 are the kinds addAlien picks with rnd(10), row 10
     * replaces every alien while the Bomb bonus is on, and the 8 columns are animation frames.
     */
    Bitmap[][] sprAlien;
    public Bitmap picBullet;
    /**
     * sprMenu1 keeps the six control icons at strip size and sprMenu holds the same icons rescaled
     * to sMenu for the smaller carousel items. GameTick uses index 5 as the pause icon and index 2
     * as the cheat button.
     */
    Bitmap[] sprMenu;
    Bitmap[] sprMenu1;
    /**
     * sprOk[0] marks an enabled or selected option in drawTool, and sprOk[1] marks a toggle that
     * is off.
     */
    Bitmap[] sprOk;

    public Bitmap picTMP;
    public Bitmap picBack;
    public Bitmap picRamka_top;
    /**
     * Left and right halves of one side-frame image, each wRamka_LR wide.
     */
    Bitmap[] sprRamka;
    /**
     * Six mirror frames that drawMirror cycles through.
     */
    Bitmap[] sprMirror;
    /**
     * Indexed [style][frame]: addSpark picks the style with rnd(3), and drawErase moves from frame
     * 0 toward frame 3 as a spark's life runs out.
     */
    Bitmap[][] sprErase;
    /**
     * Indexed [step][column]: the rows are the 7 steps of an idle brick animation counted down in
     * anim_pole, and drawBriks maps each brick type to one of the 9 columns.
     */
    Bitmap[][] sprAnim;
    public    Bitmap    picMegaBall;
    public    Bitmap    picMosk;

    public    Bitmap    picPad_left;
    public    Bitmap    picPad_center;
    public    Bitmap    picPad_center_clue;
    public    Bitmap    picPad_right;
    public    Bitmap    picPad_left_laser;
    public    Bitmap    picPad_right_laser;
    public    Bitmap    picPad_rob;
    public    Bitmap    picMega;
    public    Bitmap    picPole;

    /**
     * Holds the 15 clips from sound.ogg; the constructor lets up to 10 of them play at the same
     * time.
     */
    private    SoundPool    DJ;
    /**
     * One flag per sound id. Flags are raised anywhere during a frame and played once after the
     * frame is posted, so the same sound triggered by several hits in one frame plays only once.
     * GameTick and Demo clear indexes 1 to 15 at the start of each frame, and the play loops read
     * only those indexes.
     */
    boolean[]   DJ_set;

    /**
     * Canvas of the frame being drawn; every draw method writes to it, so those methods are only
     * called between lockCanvas and unlockCanvasAndPost.
     */
    public    Canvas canvas;

    //screen size
    int screen;
    /**
     * wScreen by hScreen is the logical game area for the screen class; gx and gy centre it on the
     * real surface, and px and py add the frame offsets offX and offY, so field point (0, 0) is
     * the top-left corner of the brick grid.
     */
    int wScreen, hScreen;
    int cScreen;
    int gx, gy; // offset of the game area on the screen
    int px, py; // offset of the playing field on the screen

    //bonuses
    int Bonus;
    /**
     * Each bonus constant is a distinct power of two, so several can be active together in Bonus;
     * checkBonus tests them with a bitwise AND, and checkTimeBonus clears them one by one as their
     * timers expire.
     */
    static final int shortBita = 1;
    static final int longBita = 2;
    static final int lipuchka = 4;
    static final int fastSpeed = 8;
    static final int slowSpeed = 16;
    static final int manyBalls = 32;
    static final int miniGun = 64;
    static final int crazyBall = 1024;
    static final int antiGrav = 256;
    static final int mirror = 512;
    static final int dScore = 131072;
    static final int stopAlien = 2048;
    static final int Bomb = 65536;
    static final int cloneBall = 4096;
    static final int megaBall = 8192;
    static final int mosquito = 32768;
    static final int robotPad = 16384;
    static final int Dark = 262144;
    static final int Quake = 524288;
    static final int Pole = 1048576;

    /**
     * Durations of the timed bonuses in getTime units, where 100000 is one second: rtLongBita
     * lasts 25 s, rtGun 8 s and rtMosk 3 s. Each is added to its t* start time in checkTimeBonus.
     */
    static final long rtLongBita = 2500000;
    static final long rtLips = 4000000;
    static final long rtSpeedUp = 4500000;
    static final long rtGun = 800000;
    static final long rtMirror = 2000000;
    static final long rtAntiGr = 1500000;
    static final long rtCrazy = 1000000;
    static final long rtStopA = 3000000;
    static final long rtClone = 1500000;
    static final long rtMegaBall = 1000000;
    static final long rtRobotPad = 3000000;
    static final long rtMosk = 300000;
    static final long rtBomb = 1000000;
    static final long rtScore = 2000000;
    static final long rtDark = 1200000;
    static final long rtQuake = 1200000;
    static final long rtPole = 2000000;


    /**
     * Option flags set on the options screen. They are static, so they keep their values across
     * instances while the process lives. isMode true is the NORMAL control mode, in which the pad
     * slides toward xPad_set; false is PAD mode, in which the player holds a press left or right
     * of the screen centre.
     */
    static boolean isSound;
    static boolean isAnim;
    static boolean isMode;
    static boolean isSparks;


    int curLevel;
    static final int maxEr = 50;
    /**
     * Selected level pack, 1 or 2. It picks which half of the level block nextLevel reads, which
     * 11 of the 22 user codes apply, and which of the Level, Lives and Score 1 or 2 fields keep
     * the progress.
     */
    static int LPak;
    /**
     * One flag per cheat code, set by setCheats. The in-game cheat button in GameTick applies
     * indexes 0 to 5 and 9, and run() uses indexes 6, 7, 8 and 10 to choose the start level.
     */
    boolean[] CHEATS = {false,false,false,false,false,false,false,false,false,false,false};
    /**
     * Seed of the user-code generator. The constructor keeps drawing until it is non-zero, and
     * because it is static it keeps its value for later instances. newCode is the running state
     * that rndCode advances.
     */
    static int code;
    int newCode;
    static boolean freeversion = false;

    // * A * B * C * D * E * F * G * H * I * J * K * L * M * N * O * P * Q * R * S * T * U * V * W * X * Y * Z * . * <- *
    char abc[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
                  'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                  'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '.',
                  '<'};
    String userName ;

    // others
    int[][] massUgol;
    /**
     * Slope tables of {x speed, y speed} pairs in pixels per second, scaled per screen class in
     * the constructor. Aliens pick one of the 9 massUgol rows. Balls use the 11 padUgol rows: Udar
     * indexes them by distance from the pad centre and swaps the two components, while the random
     * picks use the pairs as stored.
     */
    int[][] padUgol;
    /**
     * Running value mixed into every masked block. LoadData starts the level block at 85, and each
     * Decrypt call adds one afterwards, so blocks must be unmasked in the same order in which they
     * were stored.
     */
    int startMask = 85;
    static final int maxLevel = 99;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Volatile so that a setRunning call made from another thread is seen by every loop here,
     * including the menu and wait loops.
     */
    private volatile boolean mRunning;

    /**
     * Square sizes of the alien, explosion and spark frames, taken from the scaled strips in
     * LoadData.
     */
    int sAlien;
    int sExplo;
    int wStars;

    /**
     * Half-axes of the title carousel ellipse. Elipse writes its result into xElipse, yElipse and
     * dir.
     */
    int wX;
    int wY;
    int xElipse;
    int yElipse;
    int dir;

    /**
     * Number of alien frames left before moveAlien picks a new random slope and direction; naklon
     * holds the last random table row chosen.
     */
    int nextDirect;
    int naklon;
    /**
     * Brick field width, wBrk times 9 columns; it is the right-hand limit for the pad, the balls
     * and the aliens.
     */
    int wid;

    int sx_Block;
    int pxBlock, pyBlock;
    int pxBlockF;
    /**
     * Pad direction for this frame: -1, 0 or 1.
     */
    int dxPad;

    /**
     * Time units since the previous frame, capped at 5000 (50 ms) by speedDelta. Every movement is
     * multiplied by it, so speeds stay the same whatever the frame rate.
     */
    int deltaTime;

    /**
     * Game clock of the current frame, taken from getTime. Every t* start time is compared against
     * it.
     */
    long Time;
    /**
     * Widths of the left cap image and the centre piece image that drawBita puts together into the
     * pad.
     */
    int wBita_left, wBita_center;
    int wBonus, hBonus;
    /**
     * Baseline of the score line and size of the quake shake; both are replaced per screen class.
     */
    int offscore = 17;
    int ofQuake;

    private static final Random RNG = new Random();

    //parabol
    long    tGame;
    long    tStar;
    int        maxFire;
    /**
     * Start of the win screen. addFire changes the firework kinds 20 s after it and plays sound 13
     * once after 18 s.
     */
    long    tWin;
    long    tONpause;
    long    tScore;
    /**
     * Keeps the win-screen sound in addFire to a single play per game.
     */
    boolean    pig_shoot;
    /**
     * Set when the current alien must explode, whether from a ball, a bullet, or a brick hit under
     * the Bomb bonus in colA.
     */
    boolean colBall;

    //definition deltaX for one second
    static int Fast = 5;
    /**
     * Ball speed multipliers that moveBall divides by 4: Slow gives three quarters of the table
     * speed, Norm the table speed and Fast a quarter more.
     */
    static int Slow = 3;
    static int Norm = 4;

    /**
     * Fixed-point scale, and also one second of getTime units. Positions are kept as pixels times
     * Nano, so a speed of v pixels per second times deltaTime adds exactly v pixels over one
     * second.
     */
    static final int Nano = 100000;

    //max size array
    static final int maxBu = 20;
    static final int maxBn = 20;
    /**
     * Ball slots. addBalls adds a ball only while maxBalls is below this value, so its scan for a
     * free slot always finds one.
     */
    static final int mxBall = 10;

    //max bonuses in game and bonus
    static int maxBonus = 25;
    /**
     * Used by addBonus when a cell's bonus nibble is 8: one of these 50 entries is drawn at random
     * as the kind of the falling bonus.
     */
    int[] ran_bonus = { 25, 17, 1, 24, 21, 25, 21, 23, 17, 21, 25, 17, 17, 15, 21, 24, 19, 15, 23, 21, 23, 22, 21, 23, 24, 23, 23, 22, 20, 23, 23, 20, 21, 23, 15, 23, 25, 24, 22, 23, 21, 23, 21, 25, 10, 23, 19, 25, 16, 18 };
    /**
     * Used by drawBonus when a caught bonus has kind 23: one of these 50 entries becomes the kind
     * that is applied.
     */
    int[] ran_bonus2 = { 1, 10, 25, 24, 19, 6, 7, 9, 10, 11, 13, 15, 22, 17, 24, 14, 22, 24, 22, 22, 20, 17, 25, 2, 22, 24, 21, 24, 25, 19, 4, 7, 9, 10, 11, 13, 15, 25, 17, 20, 6, 1, 25, 22, 21, 20, 21, 25, 24, 14};

    //max size string
    static final int maxStr = 35;

    //time
    int ticks;
    int pFPS;
    /**
     * Total paused time in nanoTime units. posTouch adds to it on resume and getTime subtracts it,
     * so Time does not jump and bonus timers do not run out during a pause.
     */
    long tPause;
    long tTick;
    long tFPS;

    /**
     * alfa and dAlfa drive blinking text; resIndex is the next data1Size entry that decodeGraph
     * reads; downPressX and downPressY hold the last press point and are reset to -1 by
     * checkButton.
     */
    int Lives, Score, alfa, dAlfa, downPressY, resIndex, downPressX;
    /**
     * Progress that a later session resumes from. run() copies it into Level1/2, Lives1/2 and
     * Score1/2 for the active pack after each level or lost life.
     */
    static int sLives, sScore, startLevel;
    /**
     * Saved progress for each level pack, restored by run() when a game starts.
     */
    static int    Score1, Score2, Lives1, Lives2, Level1, Level2;

    //screen
    static int gWidth, gHeight;

    //Level
    static boolean inGame;
    /**
     * Set when the player leaves a paused game. It ends the level loops in run() and skips the
     * high-score entry.
     */
    static boolean inPause;
    /**
     * Recomputed every frame by drawLevel: it is true only when no cell holds a breakable brick or
     * a running break animation. Bonus kind 18 and cheat 4 also set it.
     */
    boolean EndLevel;
    static boolean inMenu;
    /**
     * Toggled by the pause icon in posTouch; GameTick waits at its end while this is true.
     */
    static volatile boolean Pause;
    static boolean GameOver;
    boolean EraseBriks;
    /**
     * True while the start banner is shown, from the start of a game until the first launch or 4 s
     * after the level starts.
     */
    boolean fStart;
    /**
     * Request to leave the current screen. The menu wait loops stop on it. In GameTick it first
     * pauses the game, and if it arrives again during that pause, the game is left.
     */
    static volatile boolean endGame;
    /**
     * True while a finger moves; the title carousel reads it as a swipe.
     */
    boolean    touchMove;
    float floatTrackX;
    int trackDeltaX;
    int trackDeltaY;

    /**
     * Bullet slots: [0] x in field pixels, [1] y in fixed point, [2] non-zero while the bullet is
     * in flight.
     */
    int[][]    massBulet;
    /**
     * Per-ball time of the last pad or alien contact; getBall and setBall move it through
     * tOffGame.
     */
    long[]    tOFFBall;

    //screen and dpi
    int offX = 16;
    /**
     * Offsets of the brick field inside the game area and of the title text; the constructor
     * replaces them per screen class.
     */
    int offY = 36;
    int offtitle = 55;

    /**
     * Time a ball was last caught by the sticky pad or last launched; held balls launch relative
     * to it.
     */
    long tClue;

    //touch
    volatile int xPress, yPress;

    //font
    Paint mDark;
    /**
     * mPaint is shared by the score line, the carousel, the demo text and the About text. Size,
     * colour and alpha persist between uses, so each caller sets them before drawing.
     */
    Paint mPaint;
    Paint pTitle;
    Paint pName;

    InputStream inputStream;
    /**
     * Scratch space for masked asset blocks. Every sprite and background is read whole into it, so
     * each one must fit in its 140000 bytes.
     */
    byte[] buf = new byte[1400 * 100];

    //storage for the top table
    String[] arrayStr = new String[maxStr];
    /**
     * High-score table kept in descending order by sortTop; it is static, so it lives as long as
     * the process.
     */
    static String[] TopName = new String[10];
    static int[] TopScore = new int[10];

    /**
     * The level grid is 9 columns by 13 rows of bricks.
     */
    static final int hLev = 13;
    static final int wLev = 9;
    /**
     * Brick grid [row][column]: the low nibble is the brick type (0 is empty) and the high nibble
     * is a bonus code for addBonus. It has 24 rows, but only the first 13 are filled from level
     * data; the rest stay 0.
     */
    int pole[][];
    /**
     * Break animation per cell: the low nibble is the brick type whose frames are shown, the high
     * nibble is the frame from 1 to 5, and 0 means idle.
     */
    int erase_pole[][];
    /**
     * Idle animation countdown per cell, from 7 down to 1; 0 shows the plain brick.
     */
    int anim_pole[][];
    /**
     * Time at which a type 11 brick was destroyed, or 0; drawBriks restores the brick 15 s later.
     */
    long respawn[][];
    /**
     * Falling-bonus slots: [0] x and [1] y in field pixels, [2] bonus kind (0 is a free slot,
     * otherwise the sprite index plus 1), [3] y in fixed point.
     */
    int[][] massBonus;
    /**
     * Three alien slots. [0] to [7] hold position, direction, speed and fixed-point position as in
     * massBalls. [8] is the state: 0 free, 2 growing in, 1 active, 3 exploding. [9] is the sprite
     * row, [10] the animation frame, [11] nextDirect and [12] the grow or explosion step.
     */
    int[][] massAlien;
    /**
     * Ball slots: [0] x, [1] y, [2] x direction, [3] y direction (0 while held on the pad), [4] x
     * speed, [5] y speed, [6] and [7] fixed-point x and y, [8] non-zero while live.
     */
    int[][] massBalls;
    /**
     * Win-screen fireworks using the same arc fields as massErase: [0] arc x, [2] sprite kind, [3]
     * height, [4] half-width, [5] step direction, [6] live flag, [7] steps taken.
     */
    int[][] massFire;
    /**
     * Spark slots: [0] arc x, [3] drop scale h, [4] reach l, [5] direction, [6] live flag, [7]
     * horizontal steps taken, [8] and [9] start point, [10] frames left, [11] sprite style.
     */
    int[][] massErase;

    int pxAlien, pyAlien, dAX, dAY, sAX, sAY;
    int    pxAlienF, pyAlienF;

    /**
     * Type of the brick that checkBriks looked at last; col reads it so that a crazy ball bounces
     * only off type 5.
     */
    int    nb;

    /**
     * Scratch copy of one ball, loaded by getBall and stored by setBall.
     */
    int pyBall, pxBall, dBX, dBY, sX, sY;
    int pyBallF, pxBallF;

    int sBall;
    int sNorBall;
    int sMegaBall;

    /**
     * xPad is the pad's left edge and xPadF the same value in fixed point; xPad_set is the target
     * the pad slides toward in the automatic modes.
     */
    int    xPad, xPadF, xPad_set;
    /**
     * wPad is the current pad width and eases one pixel per frame toward wPad_set; yPad is the top
     * of the pad in field pixels.
     */
    int    wPad, hPad, yPad, wPad_set;

    int hRamka_LR;
    int wRamka_LR;

    int    maxAlien;
    /**
     * Count of live ball slots; the level loop in run() ends when it reaches 0.
     */
    int    maxBalls;
    /**
     * Count of live sparks, kept at or below maxEr by addSpark and lowered by drawErase.
     */
    int    maxSpark;

    int    yMirror;
    int    hMirror,wMirror,hRamka_top;
    int    wBrk,hBrk;
    /**
     * Current mirror frame, 0 to 5.
     */
    int     frMirror;

    long    tAlien;
    /**
     * Interval before the next addAlien call: 25 s at level start, then 10 s, or 1 s while Bomb is
     * active.
     */
    long nextAlien;

    //Bonus
    long    tLong;
    /**
     * Start times of the timed bonuses, compared against Time plus the matching rt* duration.
     */
    long    tLips;
    long    tGun;
    long    tQuake;
    long    tMirror;
    long    tAntiGr;
    long    tCrazy;
    long    tStopA;
    long    tClone;
    long    tDark;
    long    tMosk;
    long    tBomb;
    long    tMegaBall;
    long    tRobotPad;
    long    tSpeed;
    long    tPole;

    /**
     * Per-frame change of aDark, the alpha used for the background and bricks: -10 while
     * darkening, and 5 once the Dark time has run out.
     */
    int     dDark;
    int     aDark;

    /**
     * Ball speed multiplier: Slow, Norm or Fast.
     */
    int    speed;
    /**
     * Falling speed of bonuses in pixels per second.
     */
    int    speedBonus;
    int    hPole, wPole;
    /**
     * Draws the pad 3 pixels lower after a ball hit; it is cleared when ticks is a multiple of 7.
     */
    boolean    isUdar;
    /**
     * Shortcut flags that let a frame skip the bullet and bonus scans when none are active; the
     * scans recompute them.
     */
    boolean    isBulet;
    boolean    isBonus;
    /**
     * True while the attract mode runs; MoveBita then steers the pad toward xPad_set.
     */
    static boolean    inDemo;

    /**
     * Bullet size, bullet speed and pad speed in pixels per second.
     */
    int hBullet, wBullet, sBullet, sPad;

    /**
     * keyDown stays set while a press is held; keyUp marks a release, is consumed by the region
     * checks and is cleared every frame.
     */
    boolean keyDown;
    volatile boolean keyUp;
    /**
     * Set once any cheat has been entered; it enables the cheat button in GameTick.
     */
    boolean entCheats;

    /**
     * Pad widths in pixels for class 1: short, normal, long and extended. The constructor replaces
     * them for classes 2 to 4.
     */
    int bita_long;
    int bita_short;
    int bita_norm;
    int bita_ext;

    /**
     * soundSize holds the byte length of each of the 15 clips in sound.ogg; data1Size holds the
     * length of the level block in [0] and of each image block after it.
     */
    int[] soundSize = new int[15];
    int[] data1Size = new int[25];
    /**
     * Holds the unmasked level block: two packs of 12600 bytes, read by nextLevel at a stride of
     * 126 bytes per level. LoadData also uses it as scratch for the strings.
     */
    byte[] buffer = new byte[25200];
    FileDescriptor fileFD;
    long offsetFD;

    /**
     * Sets up screen geometry, assets, sounds and user codes; every later method depends on the
     * tables and sizes filled here.
     */
    public GameManager(SurfaceHolder surfaceHolder, Context context)throws IOException
    {
        sprBall = new Bitmap[4];
        sprBriks = new Bitmap[6][15];
        sprAlien = new Bitmap[11][8];
        sprBonus = new Bitmap[maxBonus];
        sprExp = new Bitmap[8];
        sprMenu = new Bitmap[6];
        sprMenu1 = new Bitmap[6];
        sprRamka = new Bitmap[2];
        sprMirror = new Bitmap[6];
        sprErase = new Bitmap[3][4];
        sprAnim = new Bitmap[7][9];
        sprOk = new Bitmap[2];
        // At most 10 streams play at once.
        DJ = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        DJ_set = new boolean[16];
        // Base angle tables for screen class 1; they are scaled below for the larger classes.
        massUgol = new int[][]{{20,100},{30,100},{45,100},{60,100},{75,100},{100,60},{100,45},{100,30},{100,20}};
        padUgol = new int[][]{{186,22},{182,42},{182,62},{174,74},{166,86},{154,106},{146,126},{134,134},{122,142},{94,154},{70,170}};

        // pole and respawn get 24 rows, while erase_pole and anim_pole get only the 13 level rows.
        pole = new int[24][wLev];
        erase_pole = new int[hLev][wLev];
        anim_pole = new int[hLev][wLev];
        respawn = new long[24][wLev];
        massBonus = new int[maxBu][4];
        massAlien = new int[3][hLev];
        massBalls = new int[mxBall][9];

        massBulet = new int[maxBu][3];
        tOFFBall = new long[mxBall];
        massFire = new int[30][10];
        massErase = new int[maxEr][12];

        mSurfaceHolder = surfaceHolder;
        mRunning = false;

        res = context.getResources();
        am = context.getAssets();

        Src = new Rect();
        Dst = new Rect();

        // Defaults for screen class 1: a 320 by 480 game area.
        screen = 1;
        wScreen = 320;
        hScreen = 480;

        // Work in portrait: after this swap, gWidth is the short side whatever the orientation.
        if (gWidth > gHeight)
        {
            int temp = gHeight;
            gHeight = gWidth;
            gWidth =  temp;
        }

        // Classes by short side: above 320 is class 2 (480 wide), from 600 class 3 (600 wide)
        // unless the long side is under 900, and from 800 class 4. The height is the long side up
        // to a cap. For 600 by 854, the class 3 test sets hScreen to 854 and then falls back to
        // class 2, so the area is 480 by 854 with gx 60.
        if (gWidth > 320) {
            screen = 2; wScreen = 480;
            if (gHeight < 800) {hScreen = gHeight;} else {hScreen = 800;}
            offX = 24;
            offY = 54;
        }

        if (gWidth >= 600) {
            screen = 3; wScreen = 600;
            if (gHeight < 1024) {hScreen = gHeight;} else {hScreen = 1024;}
            offX = 30;
            offY = 68;
            if (gHeight < 900) {wScreen = 480; offX = 24; offY = 54; screen = 2;}
        }

        if (gWidth >= 800) {
            screen = 4; wScreen = 800;
            if (gHeight < 1280) {hScreen = gHeight;} else {hScreen = 1280;}
            offX = 40;
            offY = 90;
        }

        // Centre the area. On a 480 by 800 surface both offsets are 0, and px and py become 24 and
        // 54.
        cScreen = wScreen / 2;
        gx = (gWidth - wScreen) / 2;
        gy = (gHeight - hScreen) / 2;
        px = gx + offX;
        py = gy + offY;

        // Class 1 speeds in pixels per second: bullets 200, pad 320, falling bonuses 60.
        sBullet = 200; sPad = 320;
        speedBonus = 60;

        bita_long = 74;
        bita_short = 48;
        bita_norm = 58;
        bita_ext = 94;
        ofQuake = 6;


        // Each larger class scales the angle tables and speeds by its own x and y factors; for
        // class 2, the first massUgol row {20, 100} becomes {30, 160}.
        if (screen == 2) {

        for (int i = 0; i < 9; i++) {
                massUgol[i][0] = massUgol[i][0] * 3 / 2;
                massUgol[i][1] = massUgol[i][1] * 16 / 10;
        }
        for (int i = 0; i < 11; i++) {
                padUgol[i][0] = padUgol[i][0] * 3 / 2;
                padUgol[i][1] = padUgol[i][1] * 16 / 10;
        }

        sBullet = sBullet * 16 / 10; sPad = sPad * 3 / 2;
        speedBonus = speedBonus * 16 / 10;

        bita_long = 112;
        bita_short = 72;
        bita_norm = 88;
        bita_ext = 140;

        ofQuake = 9;
        offscore = 25;
        offtitle = 90;

        }

        // Class 3 factors: padUgol row {186, 22} becomes {353, 46}.
        if (screen == 3) {

            for (int i = 0; i < 9; i++) {
                massUgol[i][0] = massUgol[i][0] * 19 / 10;
                massUgol[i][1] = massUgol[i][1] * 21 / 10;
            }
            for (int i = 0; i < 11; i++) {
                padUgol[i][0] = padUgol[i][0] * 19 / 10;
                padUgol[i][1] = padUgol[i][1] * 21 / 10;
            }

            sBullet = sBullet * 21 / 10; sPad = sPad * 19 / 10;
            speedBonus = speedBonus * 21 / 10;

            bita_long = 140;
            bita_short = 92;
            bita_norm = 110;
            bita_ext = 178;

            ofQuake = 11;
            offscore = 32;
            offtitle = 115;

        }

        // Class 4 factors: bullets become 520 and the pad 800 pixels per second.
        if (screen == 4) {

            for (int i = 0; i < 9; i++) {
                    massUgol[i][0] = massUgol[i][0] * 25 / 10;
                    massUgol[i][1] = massUgol[i][1] * 26 / 10;
            }
            for (int i = 0; i < 11; i++) {
                    padUgol[i][0] = padUgol[i][0] * 25 / 10;
                    padUgol[i][1] = padUgol[i][1] * 26 / 10;
            }

            sBullet = sBullet * 26 / 10; sPad = sPad * 25 / 10;
            speedBonus = speedBonus * 26 / 10;

            bita_long = 186;
            bita_short = 120;
            bita_norm = 146;
            bita_ext = 236;

            ofQuake = 15;
            offscore = 41;
            offtitle = 140;
        }

        // Must run before the sound loop, because it fills soundSize from the data asset.
        LoadData();

        // sound.ogg holds the 15 clips back to back; each load takes the next soundSize[i] bytes
        // from the running offset.
        AssetFileDescriptor asFD = am.openFd("sound.ogg");
        fileFD = asFD.getFileDescriptor();
        offsetFD = asFD.getStartOffset();

        for (int i = 0; i < 15; i++)
        {
            DJ.load(asFD.getFileDescriptor(),offsetFD,soundSize[i],1);
            offsetFD = offsetFD + soundSize[i];
        }
        asFD.close();

        while(code == 0)
        {
            code = rnd(200);
        }
        newCode = code;
        // Builds 22 four-letter codes from the running newCode sequence: the first 11 belong to
        // pack 1 and the next 11 to pack 2.
        for (int i = 0; i < 22; i++)
        {
            user_code[i] = getCode();
        }
    }
    String[] user_code = new String[22];
    
    /**
     * Takes the next four rndCode letters, so each call continues the sequence where the previous
     * one stopped.
     */
    String getCode()
    {
            return "" + rndCode() + rndCode() + rndCode() + rndCode();
    }
    
    /**
     * Steps newCode as (newCode * 85) mod 65536, replacing 0 by 1, and maps the result to a letter
     * with % 25, so only A to Y appear. From newCode 3, the value 255 gives F, then 21675 gives A.
     */
    char rndCode()
    {
        int temp;
        temp = (newCode * 85) & 0x0000FFFF;
        if (temp == 0) {temp = 1;}
        newCode = temp;
        return abc[newCode%25];
    }

    // three bytes, little endian
    int BytetoInt(int i)
    {
        // Java bytes are signed, so each one is lifted to 0..255 before it is weighted. Bytes
        // 0x10, 0x27, 0x00 at positions 3i to 3i+2 give 16 + 39*256 = 10000.
        int k, res;
        res = 0;
        k = buf[i*3+2];
        if (k < 0) {k = 256 + k;}
        k = k*65536;
        res = res + k;
        k = buf[i*3+1];
        if (k < 0) {k = 256 + k;}
        k = k*256;
        res = res + k;
        k = buf[i*3];
        if (k < 0) {k = 256 + k;}
        res = res + k;
        return res;
    }

    // Load ALL the GRAPH for the game
     void LoadData()throws IOException
    {
        // mDark only carries an alpha, used while the Dark bonus fades the background and bricks.
        mDark = new Paint();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(Typeface.createFromAsset(am, "fonts/droid1.ttf"));
        mPaint.setTypeface(Typeface.create(mPaint.getTypeface(), Typeface.BOLD));
        mPaint.setTextAlign(Paint.Align.CENTER);

        pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        pTitle.setTypeface(Typeface.createFromAsset(am, "fonts/title.ttf"));

        pName = new Paint(Paint.ANTI_ALIAS_FLAG);
        pName.setTypeface(Typeface.createFromAsset(am, "fonts/name.ttf"));

        // The data asset is read front to back in one pass: 25 image-size triples, 15 sound-size
        // triples, 35 strings, the level block, and then the images in the order of the
        // decodeGraph calls below. Moving or removing any read shifts everything after it.
        inputStream = am.open("data",AssetManager.ACCESS_BUFFER);

        inputStream.read(buf,0,25*3);
        for (int i = 0; i < 25; i++)
        {
            data1Size[i] = BytetoInt(i);
        }

        inputStream.read(buf,0,15*3);
        for (int i = 0; i < 15; i++)
        {
            soundSize[i] = BytetoInt(i);
        }
        // Each string is a length byte followed by that many bytes XORed with 204. A length of 0,
        // or the end of the stream, gives an empty string.
        for (int i= 0; i < maxStr; i++)
        {
            subString = "";
            int sizeStr = inputStream.read();
            if (sizeStr > 0)
            {
                inputStream.read(buffer,0,sizeStr);
                for (int j = 0; j < sizeStr; j++)
                {
                    buffer[j] = (byte)(buffer[j] ^ 204);
                }

                subString = new String(buffer, 0, sizeStr);
            }
            arrayStr[i] = subString;
        }

        // The level block is unmasked into buffer the same way Decrypt works, starting from
        // startMask 85; the increment keeps the next block in step.
        inputStream.read(buffer,0,data1Size[0]);
        for (int j = 0; j < data1Size[0]; j++)
        {
            buffer[j] = (byte)(buffer[j] ^ j%256 ^ startMask ^ 170);
        }
        startMask++;

        // Entry 0 was the level block, so the images start at data1Size[1]. The 24 decodeGraph
        // calls below use entries 1 to 24.
        resIndex = 1;

        // Classes 2 to 4 rescale each image to fixed sizes, while class 1 mostly keeps the stored
        // sizes, so sizes are always read back from the bitmaps.
        picRamka_top = decodeGraph(); // Ramka TOP

        if (screen == 2) {
            picRamka_top = Bitmap.createScaledBitmap(picRamka_top, wScreen, 46, true);
        }
        if (screen == 3) {
            picRamka_top = Bitmap.createScaledBitmap(picRamka_top, wScreen, 54, true);
        }
        if (screen == 4) {
            picRamka_top = Bitmap.createScaledBitmap(picRamka_top, wScreen, 70, true);
        }

        // The side-frame height below depends on hRamka_top, so the top frame has to be decoded
        // first.
        hRamka_top = picRamka_top.getHeight(); 

        picTMP = decodeGraph(); // Ramka LEFT and RIGHT

        if (screen == 1) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 30, hScreen - hRamka_top, true);
        }
        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 44, hScreen - hRamka_top, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 56, hScreen - hRamka_top, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 74, hScreen - hRamka_top, true);
        }

        // The side-frame image holds the left and right strips next to each other; each half is
        // wRamka_LR wide and drawRamka puts them at the two edges.
        wRamka_LR = picTMP.getWidth()/2;
        hRamka_LR = picTMP.getHeight();

        sprRamka[0] = Bitmap.createBitmap(picTMP,0,0,wRamka_LR,hRamka_LR);
        sprRamka[1] = Bitmap.createBitmap(picTMP,wRamka_LR,0,wRamka_LR,hRamka_LR);

        picTMP = decodeGraph(); // ball

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 72,18, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 88,22, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 120,30, true);
        }

        // The ball strip is four square frames side by side, so its height is the ball size; on
        // class 2 it is 72 by 18, which gives four 18-pixel balls.
        sNorBall = picTMP.getHeight(); 

        for (int x=0; x<4; x++) {
            sprBall[x] = Bitmap.createBitmap(picTMP,sNorBall*x,0,sNorBall,sNorBall);
        }

        // explosion normal
        picTMP = decodeGraph();

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP,  768, 96, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP,  960, 120, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP,  1280, 160, true);
        }

        // Eight square explosion frames side by side; on class 2 each is 96 pixels.
        sExplo = picTMP.getHeight();

        for (int x=0; x<8; x++) {
            sprExp[x] = Bitmap.createBitmap(picTMP,sExplo*x,0,sExplo,sExplo);
        }

        // megaball
        picMegaBall = decodeGraph(); 

        if (screen == 2) {
            picMegaBall = Bitmap.createScaledBitmap(picMegaBall, 28,28, true);
        }
        if (screen == 3) {
            picMegaBall = Bitmap.createScaledBitmap(picMegaBall, 34,34, true);
        }
        if (screen == 4) {
            picMegaBall = Bitmap.createScaledBitmap(picMegaBall, 46,46, true);
        }
        
        sMegaBall = picMegaBall.getHeight(); 

        picTMP = decodeGraph();  // briks

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 720, 192, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 900, 240, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 1200, 300, true);
        }
        
        // 15 types across and 6 rows down. On class 2 the 720 by 192 strip gives 48 by 32 bricks,
        // so the 9-column field is 432 wide, which is 480 minus twice offX.
        wBrk = picTMP.getWidth()/15;
        hBrk = picTMP.getHeight()/6;

        for (int x=0; x<15; x++) {
            for (int y=0; y<6; y++) {
                sprBriks[y][x] = Bitmap.createBitmap(picTMP,wBrk*x,hBrk*y,wBrk,hBrk);
            }
        }

        picTMP = decodeGraph(); // bonuses

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, maxBonus*44, 44, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, maxBonus*58, 58, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, maxBonus*72, 72, true);
        }
        
        hBonus = picTMP.getHeight(); 
        // One bonus icon per kind, laid side by side in sprite-index order.
        wBonus = picTMP.getWidth()/maxBonus;

        for (int x=0; x<maxBonus; x++) {
            sprBonus[x] = Bitmap.createBitmap(picTMP,wBonus*x,0,wBonus,hBonus);
        }

        picTMP = decodeGraph(); // CONTROL START PAUSE OK CHEEST

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 780, 130, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 1020, 170, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 1350, 225, true);
        }
        
        // sMenu1 is both the strip height and the size of each of the six icons cut from it; sMenu
        // is the smaller carousel size for each class.
        sMenu1 = picTMP.getHeight(); 

        if (screen == 1) {sMenu = 60;}
        if (screen == 2) {sMenu = 90;}
        if (screen == 3) {sMenu = 120;}
        if (screen == 4) {sMenu = 150;}

        for (int x=0; x<6; x++) {
            sprMenu1[x] = Bitmap.createBitmap(picTMP,sMenu1*x,0,sMenu1,sMenu1);
            sprMenu[x] = Bitmap.createScaledBitmap(sprMenu1[x], sMenu, sMenu, true);
        }

        // aliens
        picTMP = decodeGraph();

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 288, 396, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 384, 528, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 480, 660, true);
        }
        
        // 8 frames across and 11 kinds down; class 2 gives 36-pixel aliens.
        sAlien = picTMP.getWidth()/8; 

        for (int x=0; x<8; x++) {
            for (int y=0; y<11; y++) {
                sprAlien[y][x] = Bitmap.createBitmap(picTMP,sAlien*x,sAlien*y,sAlien,sAlien);
            }
        }

        // bullet
        picBullet = decodeGraph();

        if (screen == 2) {
            picBullet = Bitmap.createScaledBitmap(picBullet, 8,10, true);
        }
        if (screen == 3) {
            picBullet = Bitmap.createScaledBitmap(picBullet, 10,14, true);
        }
        if (screen == 4) {
            picBullet = Bitmap.createScaledBitmap(picBullet, 12,18, true);
        }
        
        wBullet = picBullet.getWidth(); 
        hBullet = picBullet.getHeight();

        //mirrors

        picTMP = decodeGraph();

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, wScreen - wRamka_LR*2, 36, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, wScreen - wRamka_LR*2, 48, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, wScreen - wRamka_LR*2, 60, true);
        }

        // Six mirror frames stacked vertically, each as wide as the field inside the side frames.
        hMirror = picTMP.getHeight()/6; 
        wMirror = picTMP.getWidth();

        for (int x=0; x<6; x++) {
            sprMirror[x] = Bitmap.createBitmap(picTMP,0,hMirror*x,wMirror,hMirror);
        }

        // pad

        picPad_left = decodeGraph();

        if (screen == 2) {
            picPad_left = Bitmap.createScaledBitmap(picPad_left, 56,26, true);
        }
        if (screen == 3) {
            picPad_left = Bitmap.createScaledBitmap(picPad_left, 76,32, true);
        }
        if (screen == 4) {
            picPad_left = Bitmap.createScaledBitmap(picPad_left, 96,42, true);
        }
        picPad_left_laser = decodeGraph();
        if (screen == 2) {
            picPad_left_laser = Bitmap.createScaledBitmap(picPad_left_laser, 56,26, true);
        }
        if (screen == 3) {
            picPad_left_laser = Bitmap.createScaledBitmap(picPad_left_laser, 76,32, true);
        }
        if (screen == 4) {
            picPad_left_laser = Bitmap.createScaledBitmap(picPad_left_laser, 96,42, true);
        }
        picPad_center = decodeGraph();

        if (screen == 2) {
            picPad_center = Bitmap.createScaledBitmap(picPad_center, 42,26, true);
        }
        if (screen == 3) {
            picPad_center = Bitmap.createScaledBitmap(picPad_center, 56,32, true);
        }
        if (screen == 4) {
            picPad_center = Bitmap.createScaledBitmap(picPad_center, 70,42, true);
        }
        picPad_right = decodeGraph();

        if (screen == 2) {
            picPad_right = Bitmap.createScaledBitmap(picPad_right, 56,26, true);
        }
        if (screen == 3) {
            picPad_right = Bitmap.createScaledBitmap(picPad_right, 76,32, true);
        }
        if (screen == 4) {
            picPad_right = Bitmap.createScaledBitmap(picPad_right, 96,42, true);
        }
        picPad_center_clue = decodeGraph();

        if (screen == 2) {
            picPad_center_clue = Bitmap.createScaledBitmap(picPad_center_clue, 42,5, true);
        }
        if (screen == 3) {
            picPad_center_clue = Bitmap.createScaledBitmap(picPad_center_clue, 56,6, true);
        }
        if (screen == 4) {
            picPad_center_clue = Bitmap.createScaledBitmap(picPad_center_clue, 70,8, true);
        }

        picPad_right_laser = decodeGraph();
        if (screen == 2) {
            picPad_right_laser = Bitmap.createScaledBitmap(picPad_right_laser, 56,26, true);
        }
        if (screen == 3) {
            picPad_right_laser = Bitmap.createScaledBitmap(picPad_right_laser, 76,32, true);
        }
        if (screen == 4) {
            picPad_right_laser = Bitmap.createScaledBitmap(picPad_right_laser, 96,42, true);
        }
        picMega = decodeGraph();
        picPad_rob = decodeGraph();

        if (screen == 2) {
            picPad_rob = Bitmap.createScaledBitmap(picPad_rob, 42,26, true);
        }
        if (screen == 3) {
            picPad_rob = Bitmap.createScaledBitmap(picPad_rob, 56,32, true);
        }
        if (screen == 4) {
            picPad_rob = Bitmap.createScaledBitmap(picPad_rob, 70,42, true);
        }
        picMosk = decodeGraph();
        
        if (screen == 2) {
            picMosk = Bitmap.createScaledBitmap(picMosk, 12,12, true);
        }
        if (screen == 3) {
            picMosk = Bitmap.createScaledBitmap(picMosk, 16,16, true);
        }
        if (screen == 4) {
            picMosk = Bitmap.createScaledBitmap(picMosk, 20,20, true);
        }

        sMoskito = picMosk.getWidth();

        picTMP = decodeGraph();
        
        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 52,39, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 64,48, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 88,66, true);
        }
        
        // Four frames across and three styles down, each a square one third of the height; on
        // class 2 that is 13 pixels.
        wStars = picTMP.getHeight()/3;
        for (int x=0; x<4; x++) {
            for (int y=0; y<3; y++) {
                sprErase[y][x] = Bitmap.createBitmap(picTMP,wStars*x,wStars*y,wStars,wStars);
            }
        }
        picTMP = decodeGraph();
        // animation

        if (screen > 1) {
            // Rescaled so that each cell matches one brick, because these frames are drawn over
            // brick cells.
            picTMP = Bitmap.createScaledBitmap(picTMP, wBrk*9, hBrk*7, true);
        }

        for (int x=0; x<9; x++) {
            for (int y=0; y<7; y++) {
                sprAnim[y][x] = Bitmap.createBitmap(picTMP,wBrk*x,hBrk*y,wBrk,hBrk);
            }
        }

        // OK NO

        picTMP = decodeGraph();

        if (screen == 2) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 76,38, true);
        }
        if (screen == 3) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 96,48, true);
        }
        if (screen == 4) {
            picTMP = Bitmap.createScaledBitmap(picTMP, 124,62, true);
        }

        int okSize = picTMP.getHeight();

        for (int x=0; x<2; x++) {
            sprOk[x] = Bitmap.createBitmap(picTMP,okSize*x,0,okSize,okSize);
        }

        // Pad geometry: the width starts at the normal value, and the height comes from the centre
        // piece.
        wBita_left = picPad_left.getWidth();
        wBita_center = picPad_center.getWidth();
        
        wPad_set = bita_norm;
        wPad = wPad_set;
        hPad = picPad_center.getHeight();
        // The pad sits 18 brick rows down, plus one pad height on classes 2 to 4, and the mirror
        // line sits just below it. On class 2 that gives 18*32 + 26 = 602, with the mirror at 628.
        yPad = hBrk*18;
        if (screen > 1) {yPad = yPad + hPad;}
        yMirror = yPad + hPad;
        wid = wBrk*wLev;

        picTMP = decodeGraph();
        // The pole bitmap reaches from the top of the field to the middle of the pad.
        hPole = yPad+hPad/2;

        if (screen == 1) {
            picPole = Bitmap.createScaledBitmap(picTMP, 6,hPole, true);
        }
        if (screen == 2) {
            picPole = Bitmap.createScaledBitmap(picTMP, 9,hPole, true);
        }
        if (screen == 3) {
            picPole = Bitmap.createScaledBitmap(picTMP, 11,hPole, true);
        }
        if (screen == 4) {
            picPole = Bitmap.createScaledBitmap(picTMP, 15,hPole, true);
        }

        wPole = picPole.getWidth();

        inputStream.close();
    }

    /**
     * Unmasks the first size bytes of buf in place: each byte is XORed with its index mod 256, the
     * current startMask and 170. startMask then goes up by one, which ties the result to the order
     * of the calls.
     */
    void Decrypt(int size)
    {
        for (int j = 0; j < size; j++)
        {
            buf[j] = (byte)(buf[j] ^ j%256 ^ startMask ^ 170);
        }
        startMask++;
    }

    /**
     * Loads background picnumber from asset dat<picnumber> into picBack. Its mask starts at
     * picnumber + 110 instead of the running value, so backgrounds can be loaded in any order.
     * Menus use 0, the title 23 and levels 1 to 22; the caller rescales picBack to the area it
     * fills.
     */
    public void getBackgroung(int picnumber)
    {
        int size=0;
        try
        {
            startMask = picnumber + 110;
            inputStream = am.open("dat"+Integer.toString(picnumber),AssetManager.ACCESS_BUFFER);
            size = inputStream.read(buf);
            Decrypt(size);
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        picBack = BitmapFactory.decodeByteArray(buf, 0, size);
    }

    /**
     * Reads the next image block, sized by data1Size[resIndex], then unmasks and decodes it.
     * resIndex and startMask both advance with each call, so the calls must follow the order in
     * which the blocks were stored.
     */
    Bitmap decodeGraph()
    {
        try
        {
            inputStream.read(buf,0,data1Size[resIndex]);
            Decrypt(data1Size[resIndex]);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        resIndex++;
        return BitmapFactory.decodeByteArray(buf, 0, data1Size[resIndex - 1]);
    }

    /**
     * Only sets the flag; each loop sees it at its next check.
     */
    public void setRunning(boolean run)
    {
        mRunning = run;
    }

    /**
     * Resets per-life state before play: one ball held on the pad, normal speed and width, no
     * bonuses, bullets, aliens or sparks, and every timer set to now. The brick grid is not
     * touched, so after a lost life the level goes on with the bricks that remain.
     */
    void InitLevel()
    {
        EndLevel = false;
        maxBalls = 1;
        maxAlien = 0;
        sBall = sNorBall;
        speed = Norm;
        wPad_set = bita_norm;
        wPad = wPad_set;
        xPad = wid/2 - wPad/2;
        xPad_set = xPad;
        xPadF = xPad * Nano;
        Pause = false;

        aDark = 255;

        for (int i = 0; i < mxBall; i++) {
            massBalls[i][8] = 0;
            if (i < 3) {
                massAlien[i][8] = 0;
            }
        }

        for (int i = 0; i < maxBu; i++) {massBonus[i][2] = 0; massBulet[i][2] = 0;}

        maxSpark = 0;
        for (int i = 0; i < maxEr; i++) {massErase[i][6] = 0;}

        long    stim = getTime();
        Time = stim;
        tLong = stim;
        tLips = stim;
        tTick = stim;
        tOffGame = stim;
        tFPS = stim;
        tGun = stim;
        tQuake = stim;
        tDark = stim;
        tScore = stim;
        tBomb = stim;
        tMosk = stim;
        tBulet = stim;
        tClue = stim;
        tSpeed = stim;
        tAlien = stim;
        tGame = stim;
        // The first alien arrives 25 s into the level; later ones come at the nextAlien interval
        // set in checkTimeBonus.
        nextAlien = 2500000;

        EraseBriks = false; Bonus = 0; isBonus = false;

        // The ball starts resting on the pad with both directions 0, so moveBall leaves it in
        // place until GameTick launches it.
        pxBall = wid/2 - wPad/2 + sBall*2;
        pyBall = yPad - sBall;
        pyBallF = pyBall * Nano;
        pxBallF = pxBall * Nano;
        dBX = 0; dBY = 0;

        sX = 150; sY = 180;

        pxBlock = 100;
        pxBlockF = pxBlock * Nano;
        sx_Block = 120;
        pyBlock = hBrk*6;

        setBall(0);
        // setBall(0) has just written the ball state, and only now is slot 0 marked live.
        massBalls[0][8] = 1;
    }

    // Increase only ticks
    void Tick()
    {
        // ticks paces the animations. It advances at most once every 714 units (7.14 ms) and wraps
        // after 1000, so "ticks % n" effects never run faster than about 140 steps per second.
        if(Time > tTick + 714)
        {
            tTick = Time;
            ticks++;
            if (ticks > 1000) {ticks = 0;}
        }
    }


    /**
     * Uniform value from 0 to num - 1.
     */
    int rnd(int num)
    {
        return RNG.nextInt(num);
    }

    /**
     * Measures the frame time and advances Time. The 5000 cap limits one frame's movement to 50 ms
     * worth after a stall.
     */
    void speedDelta()
    {
        deltaTime = (int)(getTime() - Time);
        Time = getTime();
        if (deltaTime > 5000) {deltaTime = 5000;}
    }

    /**
     * Copies level curLevel of the selected pack from buffer into pole. Levels are 126 bytes apart
     * and pack 2 starts 12600 bytes in, so level 3 of pack 2 starts at 3*126 + 12600 = 12978; 117
     * bytes (13 rows of 9) are read. In the demo the pack is chosen at random. Type 5 cells get a
     * break-frame sequence at load, and animation and respawn state is cleared.
     */
    void nextLevel()
    {
        int n = curLevel;
        int a = (n*9)*14;
        int b = LPak;
        if (inDemo)
        {
            b = rnd(2)+1;
        }
        if (b == 2) {a = a + 12600;}

        EraseBriks = false;

        for (int j = 0; j < hLev; j++)
        {
            for (int i = 0; i < wLev; i++)
            {
                if ((buffer[a] & 0xF) == 5)
                {
                    addErase(i,j,5);
                }
                else
                {
                    erase_pole[j][i] = 0;
                }
                pole[j][i] = buffer[a];

                a++;
                anim_pole[j][i] = 0;
                respawn[j][i] = 0;
            }
        }
    }

    /**
     * Starts frame 1 of the break sequence for type z at cell (i, j); drawBriks advances it.
     */
    void addErase(int i, int j, int z)
    {
        z = z | 16; // 0001 0000
        erase_pole[j][i] = z;
    }

    /**
     * Probes one corner of the ball (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right) and
     * reports whether the ball should bounce. checkBriks still damages the brick either way; a
     * megaball never bounces, and a crazy ball bounces only off type 5.
     */
    boolean col(int a)
    {
        int corX = pxBall;
        int corY = pyBall;

        if (a == 2) {corX = corX + sBall-1;}
        if (a == 3) {corY = corY + sBall-1;}
        if (a == 4) {corX = corX + sBall-1; corY = corY + sBall-1;}

        boolean result = checkBriks(corX,corY);
        if (checkBonus(megaBall))
        {
            result = false;
        }
        if (checkBonus(crazyBall) && nb != 5)
        {
            result = false;
        }
        return result;
    }

    /**
     * Hits the cell under field point (x, y): it plays sounds, throws sparks, starts the break
     * frames, adds score and removes or weakens the brick, then returns true if something solid
     * was there. Type 5 stays and returns true. Types 2 and 3 drop one level, so a 3 needs three
     * hits. Other types are cleared and release any bonus from the high nibble. Bullets and the
     * Bomb bonus also call it.
     */
    boolean checkBriks(int x, int y)
    {
        boolean z;
        int i = x / wBrk;
        int i1 = y / hBrk;
        nb = pole[i1][i] & 0xF; // 1111
        if (nb != 0)
        {
            if (nb != 5) {DJ_set[1] = true;}
            if (nb != 5 && nb != 11)
            {
        if (isSparks)
            {
                addSpark(i,i1,-1,rnd(3));
                addSpark(i,i1,-1,rnd(3));
                addSpark(i,i1,-1,rnd(3));
                addSpark(i,i1,1,rnd(3));
                addSpark(i,i1,1,rnd(3));
                addSpark(i,i1,1,rnd(3));
                }
            }
            addErase(i,i1,nb);
        }
        // Records when a type 11 brick broke, so drawBriks can restore it later.
        if (nb == 11) {respawn[i1][i] = Time;}

        // bricks 2, 3 and 5 survive a hit unless the ball is a megaball
        if ((nb != 2 && nb != 3 && nb != 5) || checkBonus(megaBall))
        {
            if ((pole[i1][i] & 0xF0) != 0) {addBonus(i,i1);}
            pole[i1][i] = 0;
        }

        if (nb == 5 && !checkBonus(megaBall))
        {
            DJ_set[9] = true;
            z = true;
        }
        else
        {
            // Score gains the type number, so a type 3 brick yields 3 + 2 + 1 over its three hits.
            Score = Score + nb;
            if (nb == 2 || nb == 3)
            {
                if (!checkBonus(megaBall) && !checkBonus(crazyBall))
                {
                    pole[i1][i] = pole[i1][i] - 1;
                } else {pole[i1][i] = 0;}
            }
            z = nb != 0;
        }
        return z;
    }

    /**
     * True when c or d lies in [a, b]; callers use it as a span-overlap test. For example,
     * inside(10, 20, 18, 25) is true and inside(10, 20, 0, 30) is false.
     */
    boolean inside(int a, int b, int c, int d)
    {
        boolean res = false;
        if (a <= c && b >= c) {res = true;}
        if (a <= d && b >= d) {res = true;}
        return res;
    }

    boolean checkBonus(int z)
    {
        if ((Bonus & z) == 0) {return false;} else {return true;}
    }

     /**
      * Starts a falling bonus at the top-left of cell (i, j) in the first free slot. Its kind is
      * the cell's high nibble, and 8 means a random draw from ran_bonus. It must be called before
      * the cell is cleared, since the nibble is read from pole.
      */
     void addBonus(int i, int j)
    {
        int k = 0;
        while(massBonus[k][2] != 0) {k++;}
        massBonus[k][0] = wBrk*i;
        massBonus[k][1] = hBrk*j;
        massBonus[k][3] = massBonus[k][1]*Nano;
        int b = pole[j][i]&0xF0;
        b = b / 16;
        if (b == 8)
        {
            b = ran_bonus[rnd(50)];
        }

        massBonus[k][2] = b;

        isBonus = true;
    }

    /**
     * Moves and draws each live spark one step. The arc is y = h*x*x/(l*l) - h, with x starting at
     * plus or minus l and moving away from 0, so sparks only fall: with h 10 and l 5, the first
     * step gives x 6 and y 360/25 - 10 = 4. The horizontal position moves screen+1 pixels per
     * frame against d. A spark dies when its frames run out or it leaves the brick area, which
     * frees its slot.
     */
    void drawErase()
    {
        for (int i = 0; i < maxEr; i++)
        {
            if (massErase[i][6] != 0)
            {
                int x = massErase[i][0];
                int h = massErase[i][3];
                int l = massErase[i][4];
                int d = massErase[i][5];
                int a = massErase[i][7];
                x = x + d;
                int y = h * x * x / (l * l) - h;
                int posx = massErase[i][8]-a*d;
                int posy = massErase[i][9]+y;
                if (massErase[i][10] > 0 && posx > 0 && posx < wid && posy > 0 && posy < hBrk*15)
                {
                    // Frame column 3 - left/6 moves from 0 toward 3 as the spark ages, because
                    // lives start at 15 to 19.
                    canvas.drawBitmap(sprErase[massErase[i][11]][3-(massErase[i][10]/6)],gx+offX+posx, gy+offY+posy, null);
                    a = a + screen+1;
                    massErase[i][7] = a;
                    massErase[i][0] = x;
                    massErase[i][10] = massErase[i][10] - 1;
                }
                else
                {
                    massErase[i][6] = 0;
                    maxSpark = maxSpark - 1;
                }
            }
        }
    }

    /**
     * At most maxEr sparks live at once, and maxSpark counts them. l sets the horizontal reach of
     * the arc and h its drop scale, both grown per screen class.
     */
    void addSpark(int cx, int cy, int z, int spr)
    {
        int i=0;
        if (maxSpark < maxEr)
        {
            while(massErase[i][6] != 0) {i++;}
            int h, l;
            h = 10;
            // l is drawn at random for each spark, so the sparks of one hit spread to different
            // widths.
            l = rnd(20)+1;
            if (screen == 2) {h = 15; l = rnd(30) + 2;}
            if (screen == 3) {h = 18; l = rnd(37) + 3;}
            if (screen == 4) {h = 25; l = rnd(50) + 4;}

            massErase[i][3] = h;
            massErase[i][4] = l;
            massErase[i][2] = 0;
            int x=0;
            // Starting on the side given by z makes |x| grow with each step, so the arc only
            // descends.
            if (z > 0) {x = l;} else {x = -l;}
            massErase[i][5] = z;
            massErase[i][0] = x;
            massErase[i][1] = 0;
            massErase[i][6] = 1;
            massErase[i][7] = 0;
            massErase[i][8] = wBrk*cx + wBrk/2;
            massErase[i][9] = hBrk*cy;
            // The life in frames is 15 to 19.
            massErase[i][10] = rnd(5)+15;
            massErase[i][11] = spr;
            maxSpark++;
        }
    }

    /**
     * Drops each falling bonus at speedBonus pixels per second, applies it when it overlaps the
     * pad, then draws or retires it. A catch scores 2 and sets the matching Bonus bit, start time
     * and sound; kinds that exclude each other clear the other bits. isBonus ends up true only if
     * some slot is still live.
     */
    void drawBonus()
    {
        isBonus = false;
        for (int i = 0; i < maxBu; i++)
        {
            if (massBonus[i][2] != 0)
            {
                isBonus = true;

                // Fixed point: on class 1 speedBonus is 60, so 100000 time units (1 s) move a
                // bonus 60 pixels.
                massBonus[i][3] = massBonus[i][3] + deltaTime * speedBonus;
                massBonus[i][1] = massBonus[i][3] / Nano;

                // Both pairs of spans must overlap: the bonus's rows with the pad's rows, and the
                // pad's columns with the bonus's columns.
                if (inside(massBonus[i][1],massBonus[i][1]+hBonus-1,yPad,yPad+hPad-1) && inside(xPad,xPad+wPad-1,massBonus[i][0],massBonus[i][0]+wBonus-1))
                {
                    Score = Score + 2;
                    // Kind 23 is replaced by a random kind from ran_bonus2 before the switch.
                    if (massBonus[i][2] == 23)
                    {
                        massBonus[i][2] = ran_bonus2[rnd(50)];
                    }
                    switch(massBonus[i][2])
                    {
                    // Long pads stack: normal becomes long, and long becomes extended; the sound
                    // plays unless the pad is already extended.
                    case 1:
                        if (wPad_set != bita_ext) {DJ_set[4] = true;}
                        Bonus = Bonus | longBita;
                        Bonus = Bonus & (~shortBita);
                        if (wPad_set == bita_long) { wPad_set = bita_ext;}
                        if (wPad_set != bita_ext) { wPad_set = bita_long;}
                        tLong = Time;
                            break;
                        // Clearing longBita stops checkTimeBonus from later resetting the width to
                        // normal.
                        case 2:
                            if (wPad_set != bita_short) {DJ_set[5] = true;}
                            Bonus = Bonus & (~longBita);
                            wPad_set = bita_short;
                            break;
                        case 3:
                            if (!checkBonus(lipuchka)) {DJ_set[7] = true;}
                            Bonus = Bonus | lipuchka;
                            tLips = Time;
                            break;
                        case 4:
                            if (!checkBonus(fastSpeed)) {DJ_set[15] = true;}
                            Bonus = Bonus | fastSpeed;
                            speed = Fast;
                            break;
                        // Resetting tSpeed delays the next speed step, from Slow back to Norm, by
                        // another 45 s.
                        case 5:
                            DJ_set[15] = true;
                            Bonus = Bonus | slowSpeed;
                            tSpeed = Time;
                            speed = Slow;
                            break;
                        // Adds two balls, each copying the first live ball's position.
                        case 6:
                            Bonus = Bonus | manyBalls;
                            addBalls();
                            addBalls();
                            DJ_set[15] = true;
                            break;
                        case 7:
                            Bonus = Bonus | miniGun;
                            tGun = Time;
                            break;
                        case 9:
                            Bonus = Bonus | antiGrav;
                            Bonus = Bonus & (~crazyBall);
                            Bonus = Bonus & (~cloneBall);
                            tAntiGr = Time;
                            DJ_set[15] = true;
                            break;
                        case 10:
                            Bonus = Bonus | mirror;
                            tMirror = Time;
                            frMirror = 0;
                            DJ_set[15] = true;
                            break;
                        // Crazy, anti-gravity and clone balls exclude each other; megaball and
                        // mosquito clear them as well.
                        case 11:
                            Bonus = Bonus | crazyBall;
                            Bonus = Bonus & (~antiGrav);
                            Bonus = Bonus & (~cloneBall);
                            tCrazy = Time;
                            DJ_set[15] = true;
                            break;
                        case 12:
                            Bonus = Bonus | stopAlien;
                            tStopA = Time;
                            tAlien = Time;
                            DJ_set[15] = true;
                            break;
                        case 13:
                            Bonus = Bonus | cloneBall;
                            Bonus = Bonus & (~crazyBall);
                            Bonus = Bonus & (~antiGrav);
                            tClone = Time;
                            DJ_set[15] = true;
                            break;
                        case 14:
                            Bonus = Bonus | megaBall;
                            Bonus = Bonus & (~crazyBall);
                            Bonus = Bonus & (~antiGrav);
                            Bonus = Bonus & (~cloneBall);
                            tMegaBall = Time;
                            DJ_set[15] = true;
                            break;
                        case 15:
                            Bonus = Bonus | robotPad;
                            tRobotPad = Time;
                            DJ_set[15] = true;
                            break;
                        case 16:
                            Live();
                            DJ_set[15] = true;
                            break;
                        // Adds up to 9 more small balls, limited by mxBall; when the 3 s run out,
                        // checkTimeBonus keeps only the highest one.
                        case 17:
                            Bonus = Bonus | mosquito;
                            Bonus = Bonus & (~crazyBall);
                            Bonus = Bonus & (~cloneBall);
                            Bonus = Bonus & (~megaBall);
                            Bonus = Bonus & (~antiGrav);
                            tMosk = Time;
                            for (int k = 0; k < 9; k++)
                            {
                                addBalls();
                            }
                            DJ_set[15] = true;
                            break;
                        // Ends the level at once; drawLevel runs before drawBonus in a frame, so
                        // the flag survives to the loop test.
                        case 18:
                            EndLevel = true;
                            break;
                        // Bomb makes aliens spawn every second and cancels stopAlien, and through
                        // colA it lets aliens break bricks they touch, exploding on them.
                        case 19:
                            Bonus = Bonus | Bomb;
                            tBomb = Time;
                            Bonus = Bonus & (~stopAlien);
                            nextAlien = 100000;
                            DJ_set[15] = true;
                            break;
                        // Turns every brick into one random type from 6 to 14 except 11, keeps its
                        // bonus nibble, and stops respawns and animations.
                        case 20:
                        {
                            int k=0;
                            do {k = rnd(9) + 6;} while (k == 11);
                            DJ_set[15] = true;
                            for (int x = 0; x < wLev; x++)
                            {
                                for (int y = 0; y < hLev; y++)
                                {
                                    respawn[y][x] = 0;
                                    anim_pole[y][x] = 0;
                                    if (pole[y][x] != 0)
                                    {
                                        pole[y][x] = pole[y][x] & 0xF0; // 1111 0000
                                        pole[y][x] = pole[y][x] | k;
                                    }
                                }
                            }
                            break;
                        }
                        // Double score for 20 s; GameTick adds each frame's gain a second time.
                        case 21:
                            Bonus = Bonus | dScore;
                            tScore = Time;
                            DJ_set[15] = true;
                            break;
                        // Starts fading the background and bricks toward transparent by 10 alpha
                        // per frame.
                        case 22:
                            Bonus = Bonus | Dark;
                            tDark = Time;
                            dDark = -10;
                            DJ_set[15] = true;
                            break;
                        // Quake cancels Dark and restores full alpha.
                        case 24:
                            Bonus = Bonus | Quake;
                            tQuake = Time;
                            Bonus = Bonus & (~Dark);
                            DJ_set[15] = true;
                            aDark = 255;
                            break;
                        case 25:
                            Bonus = Bonus | Pole;
                            tPole = Time;
                            DJ_set[15] = true;
                            break;
                        default:
                            break;
                    }

                    massBonus[i][2] = 0;
                }
                                // A bonus still falling is drawn; one that was caught (kind now 0)
                                // or that has passed the bottom limit frees its slot.
                                if (massBonus[i][1] < hScreen - hBonus - offY && massBonus[i][2] != 0)
                                {
                                    // The sprite index is kind - 1.
                                    canvas.drawBitmap(sprBonus[massBonus[i][2]-1],px+massBonus[i][0],py+massBonus[i][1],null);
                                }
                                else
                                {
                                    massBonus[i][2] = 0;
                                }
            }
        }
    }

    /**
     * Game clock: nanoTime minus the total paused time.
     */
    long getTime()
    {
        return(nanoTime() - tPause);
    }

    /**
     * System.nanoTime divided by 10000, so one unit is 10 microseconds and 100000 units are one
     * second.
     */
    long nanoTime()
    {
        return (System.nanoTime()/10000);
    }

    /**
     * erase_pole frames 1..5 draw sprBriks rows 1..5 and advance on even ticks. Once the cell
     * passes frame 5 the normal brick drawing resumes.
     */
    void drawBriks(int x, int y)
    {
        // keep the field offsets, the quake shifts them for this brick only
        int x1 = px;
        int y1 = py;
        int a = erase_pole[y][x];
        int b = a & 0xF;  // 0000 1111
        int c = pole[y][x] & 0xF;
        // With Quake each brick gets its own random shift; on class 1, rnd(6) - 3 gives -3 to 2
        // pixels.
        if (checkBonus(Quake))
        {
            px = px + rnd(ofQuake) - ofQuake/2;
            py = py + rnd(ofQuake) - ofQuake/2;
        }

        // Any cell with a running break animation or a breakable brick keeps the level going;
        // types 5 and 11 do not count. drawLevel sets EndLevel true before the scan.
        if (a != 0 || (c != 5 && c != 0 && c!=11)) {EndLevel = false;}

        // A destroyed type 11 comes back after 1500000 units (15 s) as a plain type 11 without a
        // bonus, and plays the break frames of type 15.
        if (respawn[y][x] != 0 && Time > respawn[y][x]+1500000)
        {
            respawn[y][x] = 0;
            pole[y][x] = 11;
            addErase(x,y,15);
        }

        a = a / 16; // 0000 Xxxx
        if (a != 0)
        {
            if (!checkBonus(Dark))
            {
                canvas.drawBitmap(sprBriks[a][b-1],px+wBrk*x,py+hBrk*y,null);
            }
            else
            {
                canvas.drawBitmap(sprBriks[a][b-1],px+wBrk*x,py+hBrk*y,mDark);
            }
            if (a > 4)
            {
                erase_pole[y][x] = 0;
            }
            else
            {
            // Frames advance only on even tick values, so each one shows for about two ticks.
            if (ticks%2 == 0)
            {
                erase_pole[y][x] = (a+1)*16 | b;
            }
            }
        }
        else
        {
            if (c != 0)
            {
            int z = anim_pole[y][x];
                if (z != 0)
                {
                    int b1 = 4;
                int b2 = 0;
                if (c == 2) {b1 = 2;}
                if (c == 3) {b1 = 3; b2 = 1;}
                if (c == 8) {b1 = 4; b2 = 2;}
                    if (c == 9) {b1 = 2; b2 = 8;}
                if (c == 14) {b2 = 3;}
                if (c == 12) {b1 = 8; b2 = 4;}
                if (c == 4) {b1 = 8; b2 = 5;}
                if (c == 6) {b1 = 4; b2 = 6;}
                if (c==7) {b1 = 4; b2 = 7;}
                // b1 sets how many ticks each frame lasts, and b2 is the column in sprAnim. z
                // counts from 7 down to 1, mapping to rows 0..6.
                if (ticks%b1 == 0) {anim_pole[y][x] = anim_pole[y][x] - 1;}
                    if (!checkBonus(Dark))
                    {
                        canvas.drawBitmap(sprAnim[6-(z-1)][b2],px+wBrk*x,py+hBrk*y,null);
                    }
                    else
                    {
                        canvas.drawBitmap(sprAnim[6-(z-1)][b2],px+wBrk*x,py+hBrk*y,mDark);
                    }
            }
            else
            {
                    if (isAnim)
                    {
                // Idle bricks of these types start the 7-step animation with about 19 chances in
                // 20000 per frame. Type 4 restarts at a random step on every idle frame, so it is
                // always animating.
                if ((rnd(20000) > 19980 && (c == 3 || c == 8 || c == 12 || c == 14 || c == 6 || c == 7 || c == 2 || c == 9))) {anim_pole[y][x] = 7;}
                        if (c == 4) {anim_pole[y][x] = rnd(6) + 1;}
                }
                    if (!checkBonus(Dark))
                    {
                        canvas.drawBitmap(sprBriks[0][c-1], px+wBrk*x,py+hBrk*y,null);
                    }
                    else
                    {
                        canvas.drawBitmap(sprBriks[0][c-1], px+wBrk*x,py+hBrk*y,mDark);
                    }
                }
            }
        }
        px = x1;
        py = y1;
    }

    /**
     * Draws all 117 cells and, through drawBriks, decides EndLevel for this frame.
     */
    void drawLevel()
    {
        EndLevel = true;
        for (int x = 0; x < wLev; x++)
        {
            for (int y = 0; y < hLev; y++)
            {
                drawBriks(x,y);
            }
        }
    }

    /**
     * Draws the top frame, then the two side strips under it.
     */
    void drawRamka()
    {
        canvas.drawBitmap(picRamka_top,gx,gy,null);
        canvas.drawBitmap(sprRamka[0], gx, gy + hRamka_top, null);
        canvas.drawBitmap(sprRamka[1], gx + wScreen - wRamka_LR, gy + hRamka_top, null);
    }

    /**
     * Draws alien i according to its state and advances its animation. State 3 plays the 8
     * explosion frames centred on the alien, one every 3 ticks, then frees the slot and restarts
     * the spawn timer. State 2 scales the sprite from 1/10 to full size over 10 steps, centred on
     * its position, then switches to state 1. Frames advance every 4 ticks while active and every
     * 5 while growing.
     */
    void drawAlien(int i)
    {
        if (massAlien[i][8] == 3)
        {
            canvas.drawBitmap(sprExp[massAlien[i][12]],px+massAlien[i][0]-(sExplo-sAlien)/2,py+massAlien[i][1]-(sExplo-sAlien)/2,null);
            if (ticks%3 == 0)
            {
                massAlien[i][12] = massAlien[i][12] + 1;
                if (massAlien[i][12] == 8)
                {
                    massAlien[i][8] = 0;
                    tAlien = Time;
                    maxAlien = maxAlien - 1;
                }
            }
        }
        else
        {
            int spr;
            if (!checkBonus(Bomb)) { spr = massAlien[i][9]; } else { spr = 10; }
            int a = 0;
            if (massAlien[i][8] == 1)
            {
                canvas.drawBitmap(sprAlien[spr][massAlien[i][10]], px+massAlien[i][0], py+massAlien[i][1], null);
                a = 4;
            }
            else
            {
                a = 5;
            }
            if (massAlien[i][8] == 2)
            {
                int sx = sAlien*(massAlien[i][12]+1)/10;
                picTMP = Bitmap.createScaledBitmap(sprAlien[spr][massAlien[i][10]], sx, sx, true);
                canvas.drawBitmap(picTMP,px+massAlien[i][0]-(sx)/2,py+massAlien[i][1]-(sx)/2,null);
            }
            if (ticks%a == 0)
            {
                massAlien[i][10] = massAlien[i][10] + 1;
                if (massAlien[i][10] > 7) { massAlien[i][10] = 0; }
                if (massAlien[i][8] == 2)
                {
                    massAlien[i][12] = massAlien[i][12] + 1;
                    if (massAlien[i][12] == 10)
                    {
                        massAlien[i][8] = 1;
                    }
                }
            }
        }
    }

    /**
     * Animates six frames, one step every 3 ticks, along the mirror line under the pad; in the
     * last 2 s the mirror is drawn on about 6 frames in 10.
     */
    void drawMirror()
    {
        if (ticks%3 == 0)
        {
            frMirror++;
            if (frMirror > 5)
            {
                frMirror = 0;
            }
        }

        // flickers shortly before the bonus runs out
        if (Time > tMirror + rtMirror - 200000)
        {
            if (rnd(10) <= 5)
            {
                canvas.drawBitmap(sprMirror[frMirror],gx+wRamka_LR, py+yMirror, null);
            }
        }
        else
        {
            canvas.drawBitmap(sprMirror[frMirror],gx+wRamka_LR, py+yMirror, null);
        }
    }

    /**
     * Maps position X on a loop of length 4*wX to a point on an ellipse with half-axes wX and wY,
     * setting xElipse, yElipse and dir. Sectors 0 and 3 are the front (y positive, drawn lower)
     * and 1 and 2 the back. With wX 120 and wY 40: X 0 gives (0, 40), X 96 gives (96, 24), X 240
     * gives (0, -40), and X -96 wraps to 384, which gives (-96, 24).
     */
    void Elipse(int X)
    {
        int x = X;

        // Brings negative positions into 0 to 4*wX - 1, so carousel items can move either way
        // without limit.
        if (x < 0) {x = wX*4 + (x%(wX*4));}
        x = x % (wX*4);

        int sector = x / wX;
        if (sector == 0 || sector == 3)
        {
            dir = 1;
        }
        else
        {
            dir = -1;
        }
        x = x % wX;
        if (sector == 1) {x = wX - x;}
        if (sector == 2) {x = -x;}
        if (sector == 3) {x = -(wX-x);}
        xElipse = x;

        yElipse = (int)(dir*Math.sqrt((1 - (float)x*x/(wX*wX))*(wY*wY)));
    }

    /**
     * sMoskito is the mosquito ball size; sMenu and sMenu1 are the small and large menu icon
     * sizes.
     */
    int   sMoskito, sMenu, sMenu1;

    /**
     * Title carousel. Five icons sit a fifth of the loop apart. A swipe or trackball moves them by
     * itemSpacing/8 per frame until one full spacing has been travelled. The item at the front
     * (xElipse 0, y > 0) is the current one. Tapping it runs it, and item 0 leaves the menu to start
     * a game.
     */
    void drawTitle(){
    int[] menuItem = new int[6];
    int curItem = -1;
    int itemSpacing;
    int off, off1;
    int offset;
    int balloff = 10;
    // Vertical centre of the carousel.
    int ofY = hScreen/2+hBrk*2;
    int textoff = 125;
    wX = 120; wY = 40;

    if (screen == 2) {wX = 180; balloff = 17; wY = 60;}
    if (screen == 3) {wX = 240; balloff = 20; wY = 80;}
    if (screen == 4) {wX = 300; balloff = 25; wY = 100;}

    // itemSpacing is 96, 144, 192 or 240 for the four classes. Each is a multiple of 8, so off1
    // reaches itemSpacing exactly and the off1 == itemSpacing stop test fires.
    itemSpacing = wX*4/5;
    // Items start a fifth of the loop apart and keep their positions between returns from
    // sub-screens, because menuItem lives for the whole call.
    for(int i=0; i<5; i++) {menuItem[i] = i*itemSpacing;}

    while(curItem != 0 && mRunning)
    {
        touchMove = false;
        keyDown = false;
        keyUp = false;
        Pause = false;

        // The sub-screens replace picBack, so the title background is reloaded each time the menu
        // comes back.
        getBackgroung(23);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);
        off=0;
        off1=0;

        offset=80;
        if (screen == 1) {pName.setTextSize(25);}
        if (screen == 2) {pName.setTextSize(35); textoff = 180;}
        if (screen == 3) {pName.setTextSize(50); textoff = 240;}
        if (screen == 4) {pName.setTextSize(62); textoff = 310;}

        pName.setTextAlign(Paint.Align.CENTER);
        int oldPress = cScreen;

        // Runs until the front icon is released on while the carousel is at rest (off1 is 0).
        while(!checkRegion(cScreen-sMenu1/2,ofY-sMenu1/2+wY,cScreen+sMenu1/2,ofY+sMenu1/2+wY,keyUp && off1==0) && mRunning)
        {
            // the ball logo contracts until it reaches its resting spacing
            if (offset > balloff) {offset = offset - 2;}
            canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(picBack,gx,gy,null);

            // Draws the logo from the small picMega bitmap: each black pixel of its 27 by 18 grid
            // becomes a ball sprite, spaced offset pixels apart, so the logo closes in as offset
            // shrinks.
            for (int i = -13; i < 14; i++)
            {
                for (int j = -9; j < 9; j++)
                {
                    int x = cScreen-5+i*offset;
                    int y = offY*3+j*offset;
                    if (picMega.getPixel(i+13,j+9) == Color.BLACK && x > 0 && x < wScreen - sNorBall && y >= 0 && y < hScreen - hBrk*10)
                    {
                        canvas.drawBitmap(sprBall[((j+9)/2) % 4], gx +x, gy +y, null);
                    }

                }
            }

            if (keyDown)
            {
                oldPress = xPress;
                keyDown = false;
            }

            // A swipe of more than 50 pixels, or trackball motion beyond 30, starts a move of one
            // item spacing in steps of itemSpacing/8 per frame; new swipes are ignored until that
            // move finishes.
            if ((touchMove || trackDeltaX!=0) && off1 == 0)
            {
                if (oldPress - xPress < -50 || trackDeltaX > 30) {off1 = 0; off = itemSpacing/8; oldPress = xPress;trackDeltaX=0;}
                if (oldPress - xPress > 50 || trackDeltaX < -30) {off1 = 0; off = -itemSpacing/8; oldPress = xPress;trackDeltaX=0;}
            }

            off1 = off1 + Math.abs(off);

            for(int i=0; i<5; i++)
            {
                menuItem[i] = menuItem[i] + off;
                Elipse(menuItem[i]);

                // Alpha follows depth: front items are opaque and back ones faint, never below 15.
                int alfaCol = (wY+yElipse)*255/(wY+wY);
                if (alfaCol > 255) {alfaCol = 255;}
                if (alfaCol < 10) {alfaCol = 15;}

                mPaint.setAlpha(alfaCol);

                // The item exactly at the front is drawn large with its label and becomes curItem.
                if (xElipse == 0 && yElipse > 0)
                {
                    canvas.drawBitmap(sprMenu1[i],gx+cScreen+xElipse-sMenu1/2,gy+ofY+yElipse-sMenu1/2+(sMenu1-sMenu)/2,null);
                    canvas.drawText(arrayStr[i],gx+cScreen, gy+ofY+textoff, pName);
                    curItem = i;
                }
                else
                {
                    canvas.drawBitmap(sprMenu[i],gx+cScreen+xElipse-sMenu/2,gy+ofY+10+yElipse-sMenu/2,mPaint);
                }
            }
            if (off1 == itemSpacing)
            {
                off1 = 0; off = 0; touchMove = false;
                keyUp = false; keyDown = false;
            }
            if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}
        }

        // Items 1 to 4 open their screens, and the carousel then resumes; item 0 ends the outer
        // loop and so starts a game.
        if (curItem == 1) { drawTool(); }
        if (curItem == 2) { if (!freeversion) setCheats(); }
        if (curItem == 3) { drawTop(-1); }
        if (curItem == 4) { Demo();   }

        }
    }

    /**
     * Options screen: it redraws every frame and toggles settings on a press inside each row's
     * region until OK is released. The regions are in game-area coordinates measured in bricks and
     * match the rows drawn above.
     */
    void drawTool()
    {
        if (screen == 1) {pTitle.setTextSize(40); pName.setTextSize(20);}
        if (screen == 2) {pTitle.setTextSize(60); pName.setTextSize(30);}
        if (screen == 3) {pTitle.setTextSize(75); pName.setTextSize(40);}
        if (screen == 4) {pTitle.setTextSize(100); pName.setTextSize(50);}

        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);

        inMenu = false;
        endGame = false;

        downPressY = -1; downPressX = -1;
        getBackgroung(0);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);

        while(!pressOK() && mRunning  && !endGame)
        {
            keyUp = false;
            keyDown = false;

            canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(picBack,gx,gy,null);
            canvas.drawText("OPTIONS", gx +cScreen, gy +offtitle, pTitle);

            pName.setColor(Color.DKGRAY);
            pName.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("LEVEL", gx +cScreen, gy +hBrk*7, pName);
            canvas.drawText("CONTROLS", gx +cScreen, gy +hBrk*11, pName);

            pName.setColor(Color.BLACK);

            pName.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("SOUND", gx +wBrk, gy +hBrk*5, pName);
            canvas.drawText("PAK 1", gx +wBrk, gy +hBrk*9, pName);
            canvas.drawText("PAK 2", gx +wBrk*6, gy +hBrk*9, pName);

            canvas.drawText("NORMAL", gx +wBrk, gy +hBrk*13, pName);
            canvas.drawText("PAD", gx +wBrk*6, gy +hBrk*13, pName);
            canvas.drawText("ANIMATION", gx +wBrk, gy +hBrk*16, pName);
            canvas.drawText("SPARKS", gx +wBrk, gy +hBrk*18 + hBrk/2, pName);

            if (isSound == true) {canvas.drawBitmap(sprOk[0], gx + wBrk*8, gy +hBrk*4,null);} else {canvas.drawBitmap(sprOk[1], gx + wBrk*8, gy +hBrk*4,null);}

            if (LPak == 1) {canvas.drawBitmap(sprOk[0], gx + wBrk*4, gy +hBrk*8,null);} else {canvas.drawBitmap(sprOk[0], gx + wBrk*8, gy +hBrk*8,null);}
            if (isMode) {canvas.drawBitmap(sprOk[0], gx + wBrk*4, gy +hBrk*12,null);} else {canvas.drawBitmap(sprOk[0], gx + wBrk*8, gy +hBrk*12,null);}

            if (isAnim == true) {canvas.drawBitmap(sprOk[0], gx + wBrk*8, gy +hBrk*15,null);} else {canvas.drawBitmap(sprOk[1], gx + wBrk*8, gy +hBrk*15,null);}
            if (isSparks == true) {canvas.drawBitmap(sprOk[0], gx + wBrk*8, gy +hBrk*17+hBrk/2,null);} else {canvas.drawBitmap(sprOk[1], gx + wBrk*8, gy +hBrk*17+hBrk/2,null);}

            if (checkRegion(wBrk*6,hBrk*3,wBrk*9,hBrk*6,keyDown)) {isSound = !isSound;}
            if (checkRegion(wBrk*2,hBrk*7,wBrk*6,hBrk*10,keyDown)) {LPak = 1;}
            if (checkRegion(wBrk*7,hBrk*7,wBrk*9,hBrk*10,keyDown)) {LPak = 2;}

            if (checkRegion(wBrk*2,hBrk*11,wBrk*5,hBrk*14,keyDown)) {isMode = true;}
            if (checkRegion(wBrk*7,hBrk*11,wBrk*9,hBrk*14,keyDown)) {isMode = false;}
            if (checkRegion(wBrk*7,hBrk*14,wBrk*9,hBrk*17,keyDown)) {isAnim = !isAnim;}
            if (checkRegion(wBrk*7,hBrk*17,wBrk*9,hBrk*20,keyDown)) {isSparks = !isSparks;}

            if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}
        }

        inMenu = true;
        endGame = false;
    }

    /**
     * Draws the top ten once, with row pos in white (-1 highlights none) and scores padded to 5
     * digits, then waits for OK.
     */
    void drawTop(int pos)
    {
        int offstr=30;

        if (screen == 1) {pTitle.setTextSize(40); pName.setTextSize(20);}
        if (screen == 2) {pTitle.setTextSize(60); pName.setTextSize(30); offstr=50;}
        if (screen == 3) {pTitle.setTextSize(75); pName.setTextSize(40); offstr=65;}
        if (screen == 4) {pTitle.setTextSize(100); pName.setTextSize(50); offstr=75;}

        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);
        pName.setTextAlign(Paint.Align.LEFT);

        getBackgroung(0);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);

        canvas = mSurfaceHolder.lockCanvas();
        canvas.drawBitmap(picBack,gx,gy,null);
        canvas.drawText(arrayStr[5], gx +cScreen, gy +offtitle, pTitle);

        String space;
        int x = offX+offX;
        int y = offY*3;

        for (int i = 0; i < 10; i++)
            {
            if (i == pos)
            {
                pName.setColor(0xFFFFFFFF);
            }
            else
            {
                pName.setARGB(255,56,24,5);
            }

            if (i == 9) { space = ""; } else { space = " "; }

            canvas.drawText(space + Integer.toString(i+1) + ". " + TopName[i], gx + x, gy + y + offstr*i, pName);
            canvas.drawText(intStr(TopScore[i],5), gx + wScreen - (wRamka_LR*5 + sNorBall), gy + y + offstr*i, pName);
        }


        if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}

        keyUp = false;
        keyDown = false;

        downPressY = -1;
        downPressX = -1;
        inMenu = false;
                endGame = false;

        // Busy-waits; the table stays visible because nothing else draws in the meantime.
        while(!pressOK() && mRunning  && !endGame)
        {
        }

                inMenu = true;
                endGame = false;

    }

    /**
     * Shows the first ten codes of the current pack in two columns, odd indexes on the right,
     * beside bonus icons and the level numbers 25, 50 and 75, then waits for OK.
     */
    void drawCheats()
    {
        int offstr = 45; int x;
        if (screen == 1) {pTitle.setTextSize(40); pName.setTextSize(20);}
        if (screen == 2) {pTitle.setTextSize(60); pName.setTextSize(30); offstr = 70;}
        if (screen == 3) {pTitle.setTextSize(75); pName.setTextSize(40); offstr = 80;}
        if (screen == 4) {pTitle.setTextSize(100); pName.setTextSize(50); offstr = 112;}

        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);
        pName.setTextAlign(Paint.Align.LEFT);

        getBackgroung(0);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);

        canvas = mSurfaceHolder.lockCanvas();
        canvas.drawBitmap(picBack,gx,gy,null);
        canvas.drawText(arrayStr[7], gx +cScreen, gy +offtitle, pTitle);

        int y = gy +offY*3;

        for (int i = 0; i < 10; i++)
        {
            if (i%2 == 0){
                x = gx +wRamka_LR+wBonus*2; }
            else{
                x = gx +wRamka_LR+wBonus*7; }

                // Code i goes in row i/2; (LPak-1)*11 selects the pack's block of codes.
                canvas.drawText(user_code[(LPak-1)*11+i], x, y+(i/2)*offstr, pName);

        }

        x = gx + wRamka_LR*2;
        y = gy + offY*2 + wBonus/2;

        canvas.drawBitmap(sprBonus[9],x+wBonus*0,y+offstr*0,null);
        canvas.drawBitmap(sprBonus[6],x+wBonus*5,y+offstr*0,null);

        canvas.drawBitmap(sprBonus[12],x+wBonus*0,y+offstr*1,null);
        canvas.drawBitmap(sprBonus[10],x+wBonus*5,y+offstr*1,null);

        canvas.drawBitmap(sprBonus[17],x+wBonus*0,y+offstr*2,null);
        canvas.drawBitmap(sprBonus[13],x+wBonus*5,y+offstr*2,null);

        canvas.drawBitmap(sprBonus[14],x+wBonus*5,y+offstr*4,null);

        y = gy +offY*3;
        x = gx +wRamka_LR+sNorBall+sNorBall/2;

        canvas.drawText("25", x, y+offstr*3, pName);
        if (screen != 3)
            {canvas.drawText("50", x+sNorBall*12, y+offstr*3, pName);} else {canvas.drawText("50", x+sNorBall*13, y+offstr*3, pName);}
        canvas.drawText("75", x, y+offstr*4, pName);

        if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}

        keyUp = false;
        keyDown = false;

        downPressY = -1;
        downPressX = -1;
        inMenu = false;
                endGame = false;

        while(!pressOK() && mRunning  && !endGame)
        {
            
        }

                inMenu = true;
                endGame = false;
        
    }

    /**
     * Builds the pad from a left cap at xPad, a right cap ending at xPad + wPad and a centre piece
     * centred between them, so the caps overlap as needed and one set of images serves every
     * width. The mini gun swaps the caps, the robot pad swaps the centre, the sticky bonus adds an
     * overlay, and the pole bonus adds two posts that show on about 3 frames in 10 during their
     * last 2 s.
     */
    void drawBita(){
    int i = 0;

    if (isUdar) { i = 3; }

    int x = (px+xPad);
    int y = (py+yPad + i);

    if (checkBonus(Pole))
    {
        if (Time < tPole + rtPole - 200000 || rnd(10) < 3)
        {
            canvas.drawBitmap(picPole,x, y-hPole+hPad/2, null);
            canvas.drawBitmap(picPole,x-wPole+wPad, y-hPole+hPad/2, null);
        }
    }

    if (checkBonus(miniGun))
    {
        canvas.drawBitmap(picPad_left_laser,x, y, null);
        canvas.drawBitmap(picPad_right_laser,x-wBita_left+wPad, y, null);
        }
    else
    {
        canvas.drawBitmap(picPad_left,x, y, null);
        canvas.drawBitmap(picPad_right,x-wBita_left+wPad, y, null);
        }
    if (checkBonus(robotPad))
    {
        canvas.drawBitmap(picPad_rob,x+(wPad-wBita_center)/2, y, null);
    }
    else
    {
        canvas.drawBitmap(picPad_center,x+(wPad-wBita_center)/2, y, null);
    }
    if (checkBonus(lipuchka))
    {
        canvas.drawBitmap(picPad_center_clue,x+(wPad-wBita_center)/2, y, null);
    }
}

    /**
     * The megaball and mosquito images take priority; otherwise the sprite comes from the last of
     * crazy, anti-gravity and clone that is active.
     */
    void drawBall()
    {
        int spr = 0;
        if (checkBonus(crazyBall)) spr=1;
        if (checkBonus(antiGrav)) spr=2;
        if (checkBonus(cloneBall)) spr=3;
        if (checkBonus(megaBall))
        {
            canvas.drawBitmap(picMegaBall, px+pxBall, py+pyBall, null);
        }
        else if (checkBonus(mosquito))
            {
            canvas.drawBitmap(picMosk, px+pxBall, py+pyBall, null);
            }
            else
            {
            canvas.drawBitmap(sprBall[spr], px+pxBall, py+pyBall, null);
            }
    }

    String subString;

    /**
     * On-screen keyboard that returns up to 10 characters. The 28 keys of abc are laid out 7 per
     * row, with key i in column i%7 and row i/7. A held key is drawn large, a released key types
     * its letter, and '<' deletes the last one. The loop ends only on OK with at least one
     * character, or on stop or endGame.
     */
    String  drawABC(String label)
    {
        int abc1=75, abc2=30, offABC=120, offABC2 = 75;
        String str="";

        if (screen == 1) {pTitle.setTextSize(40); pName.setTextSize(35);abc1=75;abc2=30;offABC=120;offABC2 = 75;}
        if (screen == 2) {pTitle.setTextSize(60); pName.setTextSize(52);abc1=112;abc2=45;offABC=180;offABC2 = 110;}
        if (screen == 3) {pTitle.setTextSize(75); pName.setTextSize(60);abc1=140;abc2=60;offABC=250;offABC2 = 145;}
        if (screen == 4) {pTitle.setTextSize(100); pName.setTextSize(87);abc1=190;abc2=75;offABC=300;offABC2 = 200;}

        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);
        pName.setColor(0xff000000);
        pName.setTextAlign(Paint.Align.CENTER);

        getBackgroung(0);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);

        keyUp = false;
        keyDown = false;
        downPressY = -1; downPressX = -1; inMenu = false;

        while((!pressOK() || str.length() <= 0) && mRunning  && !endGame)
        {
            canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(picBack,gx,gy,null);
            canvas.drawText(label, gx +cScreen, gy +offtitle, pTitle);
            canvas.drawText(str, gx +cScreen, py+offABC2, pName);

            mPaint.setARGB(255,56,24,5);

            int x = 0;
            int y = 0;
            // Key width is the area inside the side frames split into 7; on class 1, with 15-pixel
            // frames, that is (320 - 30)/7 = 41.
            int h = (wScreen-wRamka_LR*2) / 7;
            int l = hBrk*13/4;
            int d;

            for (int i = 0; i < 28; i++) {
                String chr = String.copyValueOf(abc, i, 1);
                d = 0;

                if (checkRegion(offX+x*h, y*l+offABC,offX+(x*h+h), y*l+l+offABC, keyDown))
                {
                    mPaint.setTextSize(abc1);
                    d = 75;
                }
                else
                {
                    mPaint.setTextSize(abc2);
                }

                canvas.drawText(chr, gx +x*h+h/2+offX, gy +y*l+offABC + h-d, mPaint);

                if (checkRegion(offX+x * h, y*l + offABC, offX + (x * h + h), y*l + l + offABC, keyUp)) {
                    keyDown = false;
                    keyUp = false;
                    play_sound(3);
                    if (i == 27 && str.length() > 0) { str = str.substring(0, str.length() - 1); } else { if (str.length() < 10 && i != 27) { str = str + chr; } }
                }

                x++;
                if (x > 6) {x=0; y++;}
            }

            if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}
        }

        inMenu = true;
        endGame = false;
        return str;
    }

    /**
     * Ball state is copied into scalar fields for moveBall, col and Udar. Changes are lost unless
     * setBall writes them back to the same slot.
     */
    void getBall(int i) {
        pxBall = massBalls[i][0];
        pyBall = massBalls[i][1];
        dBX = massBalls[i][2];
        dBY = massBalls[i][3];
        sX = massBalls[i][4];
        sY = massBalls[i][5];
        pxBallF = massBalls[i][6];
        pyBallF = massBalls[i][7];
        tOffGame = tOFFBall[i];
    }
     void setBall(int i) {
         massBalls[i][0] = pxBall;
         massBalls[i][1] = pyBall;
         massBalls[i][2] = dBX;
         massBalls[i][3] = dBY;
         massBalls[i][4] = sX;
         massBalls[i][5] = sY;
         massBalls[i][6] = pxBallF;
         massBalls[i][7] = pyBallF;
         tOFFBall[i] = tOffGame;
     }

    /**
     * Same shuttle as getBall for aliens. Fields 8, 9, 10 and 12 are not copied and are edited in
     * massAlien directly.
     */
    void getAlien(int i) {
        pxAlien = massAlien[i][0];
        pyAlien = massAlien[i][1];
        dAX = massAlien[i][2];
        dAY = massAlien[i][3];
        sAX = massAlien[i][4];
        sAY = massAlien[i][5];
        pxAlienF = massAlien[i][6];
        pyAlienF = massAlien[i][7];
        nextDirect = massAlien[i][11];
    }
    void setAlien(int i) {
        massAlien[i][0] = pxAlien;
        massAlien[i][1] = pyAlien;
        massAlien[i][2] = dAX;
        massAlien[i][3] = dAY;
        massAlien[i][4] = sAX;
        massAlien[i][5] = sAY;
        massAlien[i][6] = pxAlienF;
        massAlien[i][7] = pyAlienF;
        massAlien[i][11] = nextDirect;
    }

    //new ball to field
    void addBalls() {
        // The new ball copies the first live ball's position and gets a random pad angle and side.
        // Needs at least one live ball. maxBalls < mxBall guarantees a free slot.
        int i=0;
        if (maxBalls < mxBall) {
            while(massBalls[i][8] == 0) {i++;}

            getBall(i);

            i=0;
            while(massBalls[i][8] != 0) {i++;}
            // A random pad angle as stored (not swapped as in Udar), always moving up.
            naklon = rnd(11);
            sX = padUgol[naklon][0];
            sY = padUgol[naklon][1];
            if (rnd(2) == 0) {dBX = 1;} else {dBX = -1;}
            dBY = -1;

            setBall(i);

            massBalls[i][8] = 1;
            maxBalls = maxBalls + 1; }
    }

    // move alien
    void moveAlien()
    {
        // nextDirect counts frames, so how long an alien keeps its course depends on the frame
        // rate.
        nextDirect = nextDirect - 1;

        if (nextDirect < 0)
        {
            nextDirect = rnd(150) + 20;
            naklon = rnd(9);
            sAX = massUgol[naklon][0]; sAY = massUgol[naklon][1];
            if (rnd(2) == 0) {dAX = 1;} else {dAX = -1;}
            if (rnd(2) == 0) {dAY = 1;} else {dAY = -1;}
        }

        int oldX = pxAlien; int oldY = pyAlien;
        int oldDX = 0; int oldDY = 0;

        // Aliens move in x first and then in y, each in fixed point at sAX and sAY pixels per
        // second. If either step hits a wall or a brick, the whole move is undone and that
        // direction flips.
        pxAlien = (pxAlienF = pxAlienF + dAX * deltaTime * sAX)/Nano;
        if (pxAlien < 0) {oldDX = 1;}
        // Aliens stay within the field width.
        if (pxAlien > wid - sAlien) {oldDX = -1;}

        if (oldDX == 0)
        {
            switch (dAX) {
                case -1:
                    if (colA(1) || colA(3) || colA(5)) {oldDX = 1; break;}
                    // no hit on the left side: the right side is checked as well
                case 1:
                    if (colA(2) || colA(4) || colA(6)) {oldDX = -1; }
                    break;
                default:
                    break;
            }
        }
        if (oldDX == 0) {
            pyAlien = (pyAlienF = pyAlienF + dAY * deltaTime * sAY) / Nano;
            if (pyAlien < 0) {oldDY = 1;}
            // Aliens stay within the top 14 brick rows.
            if (pyAlien > hBrk * 14) {oldDY = -1;}

            if (oldDY == 0) {
                switch (dAY) {
                    case -1:
                        if (colA(1) || colA(2)) { oldDY = 1; break; }
                        // no hit on top: the bottom is checked as well
                    case 1:
                        if (colA(3) || colA(4)) { oldDY = -1; }
                        break;
                    default:
                        break;
                }
            }
        }

        if (oldDX != 0 || oldDY != 0) {
            pxAlien = oldX; pyAlien = oldY;
            pxAlienF = oldX * Nano; pyAlienF = oldY * Nano;
            if (oldDX != 0) {dAX = oldDX;}
            if (oldDY != 0) {dAY = oldDY;}
        }
    }

    /**
     * Moves the current ball one frame, bounces it and checks the pad. It returns true once the
     * ball's bottom is below hScreen - offY - hBrk, which means the ball is lost. A ball held on
     * the pad (both directions 0) is not moved.
     */
    boolean    moveBall(){
        if (dBX != 0 && dBY != 0)
        {
            int oldX = pxBall; int oldY = pyBall;
            int oldDX = 0; int oldDY = 0;

        // With speed Norm, sX*speed/4 equals sX, so the ball covers sX pixels per second in x;
        // Fast adds a quarter and Slow takes one off.
        pxBall = (pxBallF = pxBallF + dBX*deltaTime*sX*speed/4)/Nano;
        if (pxBall < 0) {oldDX = 1;DJ_set[2] = true;}
        if (pxBall > wid - sBall) {oldDX = -1;DJ_set[2] = true;}
            if (oldDX == 0)
            {
                switch (dBX)
                {
                    case -1:
                        if (col(1) || col(3)) {oldDX = 1; break;}
                        // no hit on the left side: the right side is checked as well
                    case 1:
                        if (col(2) || col(4)) {oldDX = -1; }
                        break;
                    default:
                        break;
                }
            }
            // y is moved only if the x step did not bounce.
            if (oldDX == 0) {
                pyBall = (pyBallF = pyBallF + dBY * deltaTime * sY * speed / 4) / Nano;
                // There is no bottom wall; only the top and the sides bounce.
                if (pyBall < 0) { oldDY = 1; DJ_set[2] = true; }
                if (oldDY == 0)
                {
                    switch (dBY) {
                        case -1:
                            if (col(1) || col(2)) { oldDY = 1; break; }
                            // no hit on top: the bottom is checked as well
                        case 1:
                            if (col(3) || col(4)) { oldDY = -1; }
                            break;
                        default:
                            break;
                    }
                }
            }
            // The pole bonus adds two posts at the pad's edges; a ball moving toward one of them
            // within its width is turned back.
            if (checkBonus(Pole))
            {
                if (dBX == -1)
                {
                        if (pxBall > xPad && pxBall <= xPad + wPole) {oldDX = 1;}
                }
                if (dBX == 1)
                {
                        if (pxBall + sBall > xPad+wPad - wPole && pxBall + sBall <= xPad+wPad) {oldDX = -1;}
                }
            }

        // On any bounce the ball returns to where it started this frame, so it never ends a frame
        // inside a brick or a wall.
        if (oldDX != 0 || oldDY != 0)
        {
            pxBall = oldX; pyBall = oldY;
            pxBallF = oldX * Nano; pyBallF = oldY * Nano;
            if (oldDX != 0) {dBX = oldDX;}
            if (oldDY != 0) {dBY = oldDY;}
        }

        // Anti-gravity turns the ball upward as soon as it is over the pad in the lower half of
        // the area, before it reaches the pad.
        if (checkBonus(antiGrav) && pyBall > hScreen/2)
        {
            if (inside(xPad,xPad+wPad-1,pxBall,pxBall+sBall-1)) {dBY = -1;}
        }

            if (checkBonus(mirror)) {
                if (inside(pyBall, pyBall + sBall, yMirror, yMirror + hMirror)) {
                    dBY = -1;
                }
            }

            // Pad hit: the ball's bottom is inside the pad's rows, the spans overlap, and the ball
            // is moving down, so a ball rising through the pad is not caught.
            if (pyBall + sBall > yPad && pyBall + sBall < yPad+hPad && pxBall+sBall > xPad && pxBall < xPad+wPad && dBY == 1)
            {
                isUdar = true;
                // The sticky pad stops the ball and keeps it within the pad's width; GameTick
                // launches it later.
                if (checkBonus(lipuchka))
                {
                    dBY = 0; dBX = 0;
                    tClue = Time;
                    if (pxBall < xPad) {pxBall = xPad;}
                    if (pxBall > xPad+wPad-sBall) {pxBall = xPad+wPad-sBall;}
                    
                    DJ_set[7] = true;
                }
                else
                {
                dBY = -1;
                Udar();
                    DJ_set[3] = true;
                }
            }
        }
        return (pyBall + sBall > hScreen - offY - hBrk);
    }

    //controls
    void MoveBita(){
        dxPad = 1;
        int x_oldPad = xPad;

        // The width eases one pixel per frame. While shrinking, held balls past the new right edge
        // are pulled in; while growing, the pad is kept inside the field.
        if (wPad > wPad_set)
        {
            wPad --;
            for (int i = 0; i < mxBall; i++) {
                if (massBalls[i][8] != 0 && massBalls[i][3] == 0 && massBalls[i][0] > xPad + wPad - sBall) {
                    massBalls[i][0] = xPad + wPad - sBall;
                    massBalls[i][6] = massBalls[i][0] * Nano;
                }
            }
        }
        if (wPad < wPad_set)
        {
            wPad++;
            if (xPad > wid - wPad)
            {
                xPad = wid - wPad;
                xPadF = xPad*Nano;
            }
        }

        // Demo, NORMAL mode and the robot pad steer toward xPad_set. PAD mode moves while a press
        // in the lower half is more than two bricks left or right of centre, and stops otherwise.
        if (inDemo || isMode || checkBonus(robotPad))
        {
            int z = xPad - xPad_set;
            if (z > 0) {dxPad = -1;}
            if (z < 0) {dxPad = 1; z = -z;}
        }
        else { dxPad = 0;  if ((keyDown || touchMove) && yPress > hScreen / 2) { if (xPress < cScreen-wBrk-wBrk) {dxPad = -1;} if (xPress > cScreen+wBrk+wBrk) {dxPad = 1;} } }

        // sPad pixels per second in fixed point: with sPad 320 and a 16 ms frame (1600 units), the
        // pad moves 5 pixels.
        xPadF = xPadF + dxPad * deltaTime * sPad;
        xPad = xPadF / Nano;

        // A step that passes xPad_set snaps back to it: moving from 100 toward 103, a 5-pixel step
        // to 105 is cut to 103.
        if (inDemo || isMode || checkBonus(robotPad)) {
            int z = xPad - xPad_set;
            if ((dxPad == 1 && z > 0) || (dxPad == -1 && z < 0)) {
                xPad = xPad_set;
                xPadF = xPad*Nano;
            }
        }

        if (xPad < 0) {
            xPad_set = 0;
            xPadF = 0;
            xPad = 0;
        }

        if (xPad > wid - wPad)
        {
            xPad = wid - wPad;
            xPad_set = xPad;
            xPadF = xPad*Nano;
        }

        // balls stuck to the pad move with it
        int dxPad2 = x_oldPad - xPad;
        if (dxPad2 != 0)
        {
            for (int i = 0; i < mxBall; i++) {
                if (massBalls[i][8] != 0 && massBalls[i][3] == 0)
                {
                    massBalls[i][0] = massBalls[i][0] - dxPad2;
                    massBalls[i][6] = massBalls[i][0] * Nano;
                }
            }
        }

        // The mini gun fires a pair of bullets every 50000 units (0.5 s), one just inside each end
        // of the pad.
        if (checkBonus(miniGun) && Time > tBulet + 50000)
        {
            addBulet(xPad + 2, yPad - hBullet); addBulet(xPad + wPad - 2 - wBullet, yPad - hBullet);
            DJ_set[6] = true;
            tBulet = Time;
        }
    }

    /**
     * Time of the last mini-gun shot.
     */
    long    tBulet;
    /**
     * Moves bullets up at sBullet pixels per second. A bullet ends at the top, or when one of its
     * top corners hits a brick, which checkBriks damages; otherwise it is drawn. isBulet stays
     * true only if some bullet is still flying.
     */
    void    MoveBulet(){
    isBulet = false;
    for (int i = 0; i < maxBu; i++) {
        if (massBulet[i][2] != 0)
        {
            massBulet[i][1] = massBulet[i][1] + sBullet * -1 * deltaTime;
            int x = massBulet[i][0];
            int y = massBulet[i][1] / Nano;
            if (y >= 1 && !checkBriks(x,y) && !checkBriks(wBullet + x-1,y))
            {
                canvas.drawBitmap(picBullet, px+x, py+y, null);
                isBulet = true;
            }
            else
            {
            massBulet[i][2] = 0;
        }
    }
        }
    }

    /**
     * Per frame, for every alien in state 1 or 2: it moves the alien unless stopAlien is on,
     * bounces every live ball touching it onto a new random angle (a megaball passes through), and
     * checks for bullets lying fully inside it. Any such hit, or a brick hit under Bomb, starts
     * the explosion and scores 3. Every non-free slot is then drawn.
     */
    void alien() {
    for (int i = 0; i < 3; i++)
    {
            if (massAlien[i][8] == 1 || massAlien[i][8] == 2)
            {
                getAlien(i);
                colBall = false;

                // Growing aliens in state 2 do not move.
                if (!checkBonus(stopAlien) && (massAlien[i][8] == 1))
                {
                    moveAlien();
                }

                setAlien(i);

                for (int j = 0; j < mxBall; j++)
                {
                    if (massBalls[j][8] != 0)
                    {
                        getBall(j);

                        if (colBA(1) || colBA(2) || colBA(3) || colBA(4))
                {
                            colBall = true;
                            if (!checkBonus(megaBall))
                            {
                                naklon = rnd(11);
                                sX = padUgol[naklon][0];
                                sY = padUgol[naklon][1];
                                tOffGame = Time;
                                dBY = -dBY;
                                setBall(j);
                    }
                }
            }
                }

                if (!colBall && isBulet)
                {
                    for (int j = 0; j < maxBu; j++)
                    {
                        if (massBulet[j][2] != 0 && massBulet[j][0] >= pxAlien && (massBulet[j][0] + wBullet) <= (pxAlien + sAlien - 1) && massBulet[j][1]/Nano >= pyAlien && massBulet[j][1]/Nano+hBullet <= (pyAlien + sAlien -1))
                        {
                            colBall = true;
                        }
                    }
                }

            if (colBall)
            {
                massAlien[i][12] = 0;
                    massAlien[i][8] = 3;
                    DJ_set[12] = true;
                    Score = Score + 3;
                }
            }

            if (massAlien[i][8] != 0)
            {
                drawAlien(i);
                }
            }
        }

    /**
     * Spawns an alien if fewer than 3 are out. It scans rows from the top for the first 2 by 2
     * block of empty cells, from the right or the left at random, and puts the alien in state 2
     * half a brick into that block with a random kind, slope, direction and course length. If no
     * block is free, nothing happens.
     */
    void addAlien(){
    if (maxAlien < 3)
    {
        int x = -10; int y = -10;
            int z = rnd(10);
            int j;
        // look for a free 2x2 cell from the top, scanning from a random side
        for (j = 0; j < hLev && x == -10; j++)
        {
                if (z > 4)
                {
                    for (int i = 7; i >= 0; i--)
                    {
                    if (x == -10 && pole[j][i] == 0 && pole[j][i+1] == 0 && pole[j+1][i] == 0 && pole[j+1][i+1] == 0) {x = i;}
                        y = j;
                    }
                }
                else {
                    for (int i = 0; i <= 7; i++)
                    {
                        if (x == -10 && pole[j][i] == 0 && pole[j][i+1] == 0 && pole[j+1][i] == 0 && pole[j+1][i+1] == 0) {x = i;}
                        y = j;
                    }
                }
            }

            if (x != -10) {
                maxAlien = maxAlien + 1;
                int i = 0;
            while(massAlien[i][8] != 0) {i++;}
                massAlien[i][0] = wBrk*x + wBrk/2; massAlien[i][1] = hBrk*y + hBrk/2;
                massAlien[i][6] = massAlien[i][0]*Nano; massAlien[i][7] = massAlien[i][1]*Nano;
            massAlien[i][8] = 2;
                j = rnd(10);
                massAlien[i][9] = j;

                naklon = rnd(9);
                massAlien[i][4] = massUgol[naklon][0]; massAlien[i][5] = massUgol[naklon][1];

                if (rnd(2) == 0) {massAlien[i][2] = 1;} else {massAlien[i][2] = -1;}
                if (rnd(2) == 0) {massAlien[i][3] = 1;} else {massAlien[i][3] = -1;}
                massAlien[i][10] = 0;
                massAlien[i][11] = rnd(300) + 20;
                massAlien[i][12] = 0;
                }
    }
    }

    /**
     * Tests one of six probe points of the alien: corners 1 to 4 as in col, and 5 and 6 at the
     * middles of the left and right edges. Under Bomb the point goes through checkBriks, which
     * damages the brick and marks the alien to explode; otherwise any non-zero cell blocks it.
     */
    boolean colA(int a)
    {
        boolean z;
        int corX = pxAlien; int corY = pyAlien;

	    if (a == 2) { corX = corX + sAlien - 1; }
	    if (a == 3) { corY = corY + sAlien - 1; }
	    if (a == 4) { corX = corX + sAlien - 1; corY = corY + sAlien - 1; }
	    if (a == 5) { corY = corY + sAlien/2; }
	    if (a == 6) { corX = corX + sAlien - 1; corY = corY + sAlien/2; }

        if (checkBonus(Bomb) && checkBriks(corX,corY))
        {
            colBall = true;
            z = true;
        }
        else
        {
            corX = corX / wBrk; corY = corY / hBrk;
            if (pole[corY][corX] != 0) {z = true;} else {z = false;}
        }
	    return z;
    }

    /**
     * True when the chosen ball corner lies inside the alien's square.
     */
    boolean colBA(int a){
    int corX = pxBall; int corY = pyBall;

        if (a==2) {corX = corX + sBall -1;}
        if (a==3) {corY = corY + sBall -1;}
        if (a==4) {corX = corX + sBall -1; corY = corY + sBall -1;}

    return (corX >= pxAlien && corX <= (pxAlien + sAlien-1) && corY >= pyAlien && corY <= (pyAlien+sAlien-1));
        }

    /**
     * True when key is set and the last press lies strictly inside the rectangle, which is given
     * in game-area coordinates; gx and gy convert it to surface coordinates.
     */
    boolean    checkRegion(int x, int y, int x1, int y1, boolean key)
        {
            boolean z = false;
            if (xPress>(gx + x) && xPress<(gx + x1) && yPress>(gy + y) && yPress<(gy + y1) && key)
            z = true;
            return z;
        }

    /**
     * Same as checkRegion, but a hit also clears downPressX and downPressY.
     */
    boolean checkButton(int x, int y, int x1, int y1, boolean key)
    {
        boolean z = false;
            if (checkRegion(x, y, x1, y1, key))
            {
                z = true;
                downPressY = -1; downPressX = -1;
            }
        return z;
    }

    //time bonuses
    void    checkTimeBonus(){
        // maxY starts at the area height, so a ball above that line counts as the highest.
        int maxY = hScreen; int ball = 0;

        // Every 45 s the ball speed steps up one level, Slow to Norm or Norm to Fast. Norm is
        // tested first, so one step never jumps two levels.
        if (Time > tSpeed + rtSpeedUp)
        {
            if (speed == Norm) {speed = Fast;}
            if (speed == Slow) {speed = Norm;}
            tSpeed = Time;
        }

        // Aliens keep arriving on the nextAlien interval while stopAlien is off; addAlien itself
        // refuses past 3.
        if (Time > tAlien + nextAlien && !checkBonus(stopAlien))
        {
            addAlien();
            tAlien = Time;
            if (checkBonus(Bomb)) {
                nextAlien = 100000;
            } else {
                nextAlien = 1000000;
            }
        }

    // The expiry checks run only while some bonus bit is set.
    if (Bonus != 0)
        {

            if (Time > tMirror + rtMirror) {Bonus = Bonus & (~mirror);}
        // When the long pad runs out, the width returns to normal through MoveBita's easing.
        if (Time > tLong + rtLongBita) { if (checkBonus(longBita)) {Bonus = Bonus & (~longBita); wPad_set = bita_norm; DJ_set[5] = true;}}
            if (Time > tAntiGr + rtAntiGr) {Bonus = Bonus & (~antiGrav);}
            if (Time > tCrazy + rtCrazy) {Bonus = Bonus & (~crazyBall);}
            if (Time > tStopA + rtStopA) {Bonus = Bonus & (~stopAlien);}

            if (Time > tMosk + rtMosk) { if (checkBonus(mosquito))
            {
                // only the highest ball survives the end of the mosquito swarm
                Bonus = Bonus & (~mosquito);
                for (int i = 0; i < mxBall; i++) {
                    if (massBalls[i][8] != 0 && massBalls[i][1] < maxY) {
                        ball = i;
                        maxY = massBalls[i][1];
                    }
                }
                for (int i = 0; i < mxBall; i++) {massBalls[i][8] = 0;}
                massBalls[ball][8] = 1;
                maxBalls = 1;
                }
            }

            if (Time > tClone + rtClone) {Bonus = Bonus & (~cloneBall);}
            if (Time > tGun + rtGun) {Bonus = Bonus & (~miniGun);}
        if (Time > tLips + rtLips) {if (checkBonus(lipuchka)) {Bonus = Bonus & (~lipuchka); }}
            if (Time > tMegaBall + rtMegaBall) {Bonus = Bonus & (~megaBall);}
            if (Time > tRobotPad + rtRobotPad) {Bonus = Bonus & (~robotPad);}
            if (Time > tPole + rtPole) {Bonus = Bonus & (~Pole);}

        if (Time > tBomb + rtBomb)
            {
                Bonus = Bonus & (~Bomb); nextAlien = 1000000;
            }

            if (Time > tScore + rtScore) {Bonus = Bonus & (~dScore);}
            if (Time > tQuake + rtQuake) {Bonus = Bonus & (~Quake);}
            // Dark is not cleared here: dDark turns positive, and the frame code clears the bit
            // once aDark passes 250.
            if (Time > tDark + rtDark && checkBonus(Dark)) { dDark = 5;}
        }
    }

    /**
     * Shows the title arrayStr[10] and the 12 text lines arrayStr[23] to arrayStr[34], then waits
     * for OK and another 300 ms.
     */
    void    About() {
    int ofT = 115; int sizeT = 22;

        if (screen == 1) {pTitle.setTextSize(40); mPaint.setTextSize(20);}
        if (screen == 2) {pTitle.setTextSize(60); mPaint.setTextSize(30);ofT = 170;sizeT = 35;}
        if (screen == 3) {pTitle.setTextSize(75); mPaint.setTextSize(40);ofT = 200;sizeT = 45;}
        if (screen == 4) {pTitle.setTextSize(100); mPaint.setTextSize(50);ofT = 290;sizeT = 55;}

        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xff000000);

        getBackgroung(0);
        picBack = Bitmap.createScaledBitmap(picBack, wScreen, hScreen, true);

        canvas = mSurfaceHolder.lockCanvas();
        canvas.drawBitmap(picBack,gx,gy,null);

        canvas.drawText(arrayStr[10], gx +cScreen, gy +offtitle, pTitle);

        for (int i = 0; i < 12; i++){canvas.drawText(arrayStr[i+23], gx + cScreen, gy + ofT+i*sizeT, mPaint);}

        if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}

        keyUp = false;
        keyDown = false;

        downPressY = -1;
        downPressX = -1;

        while(!pressOK() && mRunning  && !endGame)
        {
        }

        delay(300);
    }

    /**
     * The OK button is a box 100 pixels wide, centred at the bottom between 6 and 2 brick rows
     * above the area's bottom edge; it fires on release.
     */
    boolean pressOK()
    {
        return checkButton(cScreen-50, hScreen-hBrk*6, cScreen+50, hScreen-hBrk*2,keyUp);
    }

    /**
     * Self-playing attract mode, entered from the menu after the About screen. It plays random
     * levels 1 to 97, steering the pad through xPad_set toward the lowest falling ball or bonus,
     * keeps at least 3 balls in play, and ends on a tap in the upper part of the area. Saved
     * progress is not changed.
     */
    void Demo() 
    {
        inMenu = false;
        endGame = false;

        About();

        alfa = 0; dAlfa = 10;

        boolean noPress = false;

        keyUp = false;
        keyDown = false;

        downPressY = -1;
        downPressX = -1;

        Score = 0;
        Lives = 3;
        inDemo = true;

        while(!noPress && mRunning  && !endGame)
        {
            curLevel = rnd(97)+1;

            nextLevel();
            InitLevel();
            // Backgrounds cycle with the level: level 5 uses dat6, and level 22 wraps to dat1.
            getBackgroung(curLevel % 22 + 1);
            picBack = Bitmap.createScaledBitmap(picBack, wScreen-wRamka_LR*2, hScreen-wRamka_LR, true);
            if (screen == 1) {mPaint.setTextSize(16);}
            if (screen == 2) {mPaint.setTextSize(24);}
            if (screen == 3) {mPaint.setTextSize(36);}
            if (screen == 4) {mPaint.setTextSize(40);}

            while(!noPress && mRunning && !EndLevel  && !endGame)
            {
                try {
                    // Any release in the top 17 brick rows ends the demo.
                    noPress = checkButton(0,0,wScreen,hBrk*17,keyUp);
                    keyDown = false;
                    keyUp = false;

            speedDelta();
                    canvas = mSurfaceHolder.lockCanvas();
                synchronized (mSurfaceHolder)
            {
                    Tick();

            if (checkBonus(Dark))
            {
                aDark = aDark + dDark;
                if (aDark < 0) {aDark  = 0;}
                        if (aDark > 250)
                        {
                            aDark = 255;
                            Bonus = Bonus & (~Dark);
                        }
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        mDark.setAlpha(aDark);
                        canvas.drawBitmap(picBack,gx+wRamka_LR,gy+wRamka_LR, mDark);
            }
            else
            {
                        canvas.drawBitmap(picBack, gx + wRamka_LR, gy + wRamka_LR, null);
                    }

            for (int i = 1; i < 16; i++) {DJ_set[i] = false;}

            drawLevel();

                    {
                        // Balls are topped up every frame, so losing balls never ends a demo
                        // level; it moves on only when EndLevel is reached.
                        if (maxBalls < 3) {addBalls();}
                        int i=0;
                        int lowY = 0;

                checkTimeBonus();
                        for (i = 0; i < mxBall; i++) {
                            if (massBalls[i][8] != 0) {
                                getBall(i);

                                // A ball that has not touched the pad or an alien for 20 s gets a
                                // new random angle; GameTick does the same after 40 s.
                                if (Time > tOffGame + 2000000 && !checkBonus(Pole)) {
                                    naklon = rnd(10);
                                    sX = padUgol[naklon][0];
                                    sY = padUgol[naklon][1];
                                    tOffGame = Time;
                                }
                                if (dBY == 0) {
                                    pyBall = yPad - sBall;
                                    pyBallF = pyBall * Nano;
                                }
                                // In the demo, held balls are launched after 1 s.
                                if (dBY == 0 && (Time > tClue + 100000 || Time > tLips + rtLips)) {
                                    tClue = Time;
                                    dBY = -1;
                                    Udar();
                                    keyDown = false;
                                }

                                if (moveBall()) {
                                    massBalls[i][8] = 0;
                                    maxBalls = maxBalls - 1;
                                } else {
                                    // Target the lowest ball that is coming down between row 8 and
                                    // the pad.
                                    if (dBY == 1 && pyBall > hBrk * 8 && pyBall < yPad && pyBall > lowY && !checkBonus(mirror)) {
                                        lowY = pyBall;
                                        xPad_set = pxBall + sBall / 2 - wPad / 2;
                                    }

                                    drawBall();

                                    setBall(i);
                                }
                            }
                        }
                        if (isBonus) {
                            drawBonus();
                        }
                        for (i = 0; i < maxBu; i++) {
                            if (massBonus[i][2] != 0) {
                                // A falling bonus lower than the chosen ball takes over as the
                                // target.
                                if ((massBonus[i][1] < yPad && (massBonus[i][1] > lowY) && (massBonus[i][1] > pyBall + hBrk * 4 || dBY == 0))) {
                                    lowY = massBonus[i][1];
                                    xPad_set = massBonus[i][0] + wBonus / 2 - wPad / 2;
                                }
                            }
                        }

                        drawBita();

                drawRamka();

                mPaint.setARGB(alfa, 255, 255, 255);
                alfa = alfa + dAlfa;
                        if (alfa < 0) {
                            dAlfa = 10;
                            alfa = 0;
                        }
                        if (alfa > 255) {
                            dAlfa = -10;
                            alfa = 255;
                        }

                        if (maxAlien != 0) {
                            alien();
                        }

                        if (checkBonus(mirror)) {
                            drawMirror();
                        }

                        MoveBita();

                        if (isSparks) {
                            drawErase();
                        }

                        if (isBulet) {
                            MoveBulet();
                        }
                        if (ticks % 7 == 0) {
                            isUdar = false;
                        }

                        if (checkBonus(cloneBall) && maxBalls < 3) {
                            addBalls();
                        }

                        canvas.drawText(arrayStr[6], gx + cScreen, gy + offscore, mPaint);

                        for (i = 1; i < 16; i++) {
                            if (DJ_set[i]) {
                                play_sound(i);
                            }
                        }
                    }
            }
                } finally {
            if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}
        }
        }
        }
        inMenu = true;
        endGame = false;
        Pause = false;
        inDemo = false;
        touchMove = false;
        keyDown = false;
        keyUp = false;
        downPressY = -1;
        downPressX = -1;
    }

    /**
     * Draws the lives beside a ball icon, the level as "L nn", and the score with 5 digits, shown
     * in yellow while double score is on.
     */
    void drawScore(){
    int a=42, b=65, c=57, d=5;
        if (screen == 1) {mPaint.setTextSize(16);}
        if (screen == 2) {mPaint.setTextSize(24);a=60;b=95;c=87;d=8;}
        if (screen == 3) {mPaint.setTextSize(32);a=78;b=120;c=107;d=10;}
        if (screen == 4) {mPaint.setTextSize(40);a=105;b=162;c=142;d=13;}

        mPaint.setColor(0xff000000);  mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(sprBall[0], gx + a, gy + d, null);
        canvas.drawText(intStr(Lives, 1), gx + b, gy + offscore, mPaint);
        canvas.drawText(("L " + intStr(curLevel, 2)), gx + wScreen - c, gy + offscore, mPaint);
        if (checkBonus(dScore)) {mPaint.setColor(0xffffff00);} 
        canvas.drawText(intStr(Score, 5), gx + cScreen, gy + offscore, mPaint);
    }

    /**
     * Score at the start of the frame; GameTick compares against it afterwards for double score
     * and extra lives.
     */
    int    oldScore;
    /**
     * One frame of play. Under one canvas lock it draws the background and frame, runs the level
     * scan, aliens, mirror, pad, bullets, timed bonuses, balls and falling bonuses, and then the
     * score, sparks and overlays. After posting it plays the sounds flagged in DJ_set and, if the
     * frame entered a pause, spins until Pause clears or endGame asks to leave.
     */
    void    GameTick(){
    boolean setPause = false;
    int i = 0;
    try {
    canvas = mSurfaceHolder.lockCanvas();
            synchronized (mSurfaceHolder)
            {
                for (i = 1; i < 16; i++) {DJ_set[i] = false;}

        Tick();

                oldScore = Score;

                if (checkBonus(Dark))
                {
                    aDark = aDark + dDark;
                    if (aDark < 0) { aDark  = 0; }
                    if (aDark > 250)
                    {
                        aDark = 255;
                        Bonus = Bonus & (~Dark);
                    }
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDark.setAlpha(aDark);
                    canvas.drawBitmap(picBack, gx + wRamka_LR, gy+wRamka_LR, mDark);
                }
                else
                {
                    canvas.drawBitmap(picBack, gx + wRamka_LR, gy+wRamka_LR,null);
                }
        drawRamka();

                drawLevel();

                    // Ball size for this frame comes from the active ball bonus; moveBall and col
                    // use it.
                    sBall = sNorBall;
                    if (checkBonus(megaBall)) {sBall = sMegaBall;}
                    if (checkBonus(mosquito)) {sBall = sMoskito;}
                    if (maxAlien != 0) {alien();}
                    if (checkBonus(mirror)) {drawMirror();}
                    MoveBita();
                    if (isBulet) {MoveBulet();}

            drawBita();

                    if (ticks%7 == 0) {isUdar = false;}
                    if (checkBonus(cloneBall) && maxBalls < 3) {addBalls();}
                    checkTimeBonus();

                    int ku = 0;
            int lowY = 0;
                    for (i = 0; i < mxBall; i++) {
                        if (massBalls[i][8] != 0) {
                            getBall(i);

                // A ball that has not touched the pad or an alien for 40 s gets a new random
                // angle, unless the pole bonus is on.
                if (Time > tOffGame + 4000000 && !checkBonus(Pole))
                {
                    naklon = rnd(10);
                    sX = padUgol[naklon][0];sY = padUgol[naklon][1];
                    tOffGame = Time;
                }

                if (dBY == 0) {pyBall = yPad - sBall; pyBallF = pyBall*Nano;}

                // A held ball launches after 3 s, when the sticky bonus runs out, or on a press in
                // the band above the pad.
                if (dBY == 0 && (Time > tClue + 300000 || Time > tLips + rtLips || checkRegion(0,yPad+offY-hBrk*6,wScreen,yPad+offY-hBrk*1,keyDown)))
                {
                    tClue = Time;
                    dBY = -1;
                    DJ_set[14] = true;
                    Udar();
                    keyDown = false;
                    fStart = false;
                }

                            if (moveBall()) {
                                massBalls[i][8] = 0;
                                maxBalls = maxBalls - 1;
                            } else {

                                // The robot pad targets the lowest descending ball below row 7, or
                                // a lower falling bonus, skipping kinds 2 and 3, which shrink the
                                // pad or make it sticky.
                                if (checkBonus(robotPad)) {

                                    if (dBY == 1 && pyBall > hBrk * 7 && pyBall < yPad && pyBall > lowY && !keyDown) {
                                        lowY = pyBall;
                                        xPad_set = pxBall + sBall / 2 - wPad / 2;
                                    }

                                    for (int j = 0; j < maxBu; j++) {
                                        ku = massBonus[j][2];
                                        if (ku != 0 && ku != 2 && ku != 3) {
                                            if (massBonus[j][1] < yPad && (massBonus[j][1] > lowY) && (massBonus[j][1] > pyBall + hBrk * 5 || dBY == 0))  {
                                                lowY = massBonus[j][1];
                                                xPad_set = massBonus[j][0] + wBonus / 2 - wPad / 2;
                                            }
                                        }
                                    }
                                }
                drawBall();
                setBall(i);
            }
        }
                    }

                    if (isBonus) {drawBonus();}

                    // Double score adds this frame's gain again, so 5 points become 10.
                    if (checkBonus(dScore) && Score - oldScore != 0)
                    {
                        Score = Score + (Score - oldScore);
                    }

                    // extra life for every 3000 points
                    if (Score % 3000 - oldScore % 3000 < 0) { Live(); }

        drawScore();

                    if (isSparks) {drawErase();}

                    // An endGame request during play pauses first; the wait in the finally block
                    // handles a second request.
                    if (endGame && !Pause)
                    {
                        Pause = true;
                        tONpause = nanoTime();
                        endGame = false;
                    }

                    if (fStart)
                    {
                        mPaint.setAlpha(alfa);
                        alfa = alfa + dAlfa;
                        if (alfa > 240) { dAlfa = -10; }
                        if (alfa < 10) { dAlfa = 10; }
                        if (Time > tGame+400000) {fStart = false;}
                    }

                    // While paused, the pause icon is drawn opaque and GameView.showADS is set;
                    // the actual wait happens after the canvas is posted.
                    if (Pause) { setPause = true; mPaint.setAlpha(255); GameView.showADS = true; }

                    if (Pause || fStart) { canvas.drawBitmap(sprMenu1[5], gx, gy+70, mPaint); }
                    if (fStart)
                    {
            canvas.drawBitmap(sprMenu1[2], gx + wScreen - sMenu1, gy + 70, mPaint);
                        mPaint.setTextSize(25);
                        if (screen == 2) {mPaint.setTextSize(35);}
                        if (screen == 3) {mPaint.setTextSize(45);}
                        if (screen == 4) {mPaint.setTextSize(62);}
                        mPaint.setColor(0xffffffff);  mPaint.setAlpha(255-alfa);
            canvas.drawText(arrayStr[11], gx + cScreen, gy + yPad, mPaint);
        }

                    // Releasing the top-right cheat icon applies the entered cheats at once and
                    // restarts their timers.
                    if (entCheats)
                    {
                        if (checkRegion(wScreen-sMenu1,70,wScreen,sMenu1+70,keyUp))
                        {
                            if (CHEATS[0]) {Bonus = Bonus | mirror; tMirror = Time; frMirror = 0;}
                            if (CHEATS[1]) {Bonus = Bonus | miniGun; tGun = Time;}
                            if (CHEATS[2]) {Bonus = Bonus | cloneBall; tClone = Time;}
                            if (CHEATS[3]) {Bonus = Bonus | crazyBall; tCrazy = Time;}
                            if (CHEATS[4]) {EndLevel = true;}
                            if (CHEATS[5]) {Bonus = Bonus | megaBall; tMegaBall = Time;}
                            if (CHEATS[9]) {Bonus = Bonus | robotPad; tRobotPad = Time;}
                            play_sound(15);
        }
            }

                    // show the cheat code after levels 25 and 50
                    if (EndLevel && (curLevel == 25 || curLevel == 50))
                    {
                        mPaint.setTextSize(25);
                        if (screen == 2) {mPaint.setTextSize(35);}
                        if (screen == 3) {mPaint.setTextSize(45);}
                        if (screen == 4) {mPaint.setTextSize(62);}
                        mPaint.setColor(0xffffffff);
                        if (curLevel == 25) {i = 6;}
                        if (curLevel == 50) {i = 7;}
                        canvas.drawText("CODE: " + user_code[(LPak-1)*11 + i], gx + cScreen, gy + yPad - hBrk * 2, mPaint);
                    }
            }
        } finally {
            if (canvas != null) { mSurfaceHolder.unlockCanvasAndPost(canvas); }

            // Sounds play only after the frame is posted.
            for (i = 1; i < 16; i++) { if (DJ_set[i]) {play_sound(i);} }

            // Waits while paused. An endGame request here sets inPause, which makes run() leave
            // the level without losing a life.
            while(setPause && mRunning)
            {
                inPause = false;
                setPause = Pause;
                if (endGame) {setPause = false; inPause = true;}
                if (!setPause) { GameView.showADS = false; }
            }
        }
        if (keyUp) { touchMove = false;keyDown = false;}
        keyUp = false;
    }

     /**
      * Lives are capped at 9.
      */
     void Live()
     {
         if (Lives < 9)
             Lives++;
     }


    /**
     * Plays sample id i at full volume with no loop, unless sound is off.
     */
    void play_sound(int i)
    {
        if (isSound)
            DJ.play(i,1f,1f,1, 0 ,1f);
    }

        /**
         * Session loop: the title menu, then levels of the selected pack from its saved progress
         * until game over, the last level or a quit, then the high-score table. It repeats until
         * mRunning is cleared, then stops and releases the sounds.
         */
        @Override
        public void run()
        {
            while (mRunning) {
                tPause = 0;
                endGame = false;
                inMenu = true;

                for (int i = 0; i < 11; i++) { CHEATS[i] = false; }
                entCheats = false;

                GameView.showADS = true;
                drawTitle();

                // Resume the selected pack's saved level, lives and score.
                if (LPak == 1) { startLevel = Level1; sLives = Lives1; sScore = Score1; }
                else { startLevel = Level2; sLives = Lives2; sScore = Score2; }

                inGame = true;
                endGame = false;
                GameOver = false;
                inPause = false;
                inMenu = false;
                touchMove = false;
                keyDown = false;
                keyUp = false;
                Score = sScore;
                Lives = sLives;
                alfa = 0;
                dAlfa = 10;
                // EndLevel starts true so that the first pass loads startLevel itself: curLevel is
                // one less here and is incremented there.
                curLevel = startLevel - 1;

                EndLevel = true;
                pig_shoot = true;
                fStart = true;


                // Level-skip cheats start at 25, 50, 75 or 99 with a fresh score and 3 lives.
                if(CHEATS[6]) { curLevel = 24; startLevel = 24; sLives = 3; Lives = 3; sScore = 0; Score = 0;}
                if(CHEATS[7]) { curLevel = 49; startLevel = 49; sLives = 3; Lives = 3; sScore = 0; Score = 0;}
                if(CHEATS[8]) { curLevel = 74; startLevel = 74; sLives = 3; Lives = 3; sScore = 0; Score = 0;}

                if (CHEATS[10]) { curLevel = 98; startLevel = 98; sLives = 3; Lives = 3; sScore = 0; Score = 0;}

                //main play
                while (!GameOver && mRunning && !inPause) {
                    // Only a finished level loads the next one; after a lost life the same grid is
                    // kept.
                    if (EndLevel) {
                        curLevel++;
                        getBackgroung(curLevel % 22 + 1);
                        picBack = Bitmap.createScaledBitmap(picBack, wScreen - wRamka_LR*2, hScreen - wRamka_LR, true);

                    nextLevel();
                }

                    startLevel = curLevel;

                    InitLevel();
                play_sound(8);

                    Pause = false;
                    pFPS = 0;
                    tFPS = Time;
                    GameView.showADS = false;

                    // Frames run until the level ends, the last ball is lost, the game ends or the
                    // player quits.
                    while (!EndLevel && maxBalls > 0 && !GameOver && mRunning && !inPause)
                    {
                        pFPS = pFPS + 1;
                        speedDelta();
                        GameTick();
                    }

                    // Beating level 99 shows the win screen and the codes, and saved progress
                    // restarts at level 1.
                    if (EndLevel) {
                        if (curLevel == maxLevel) {
                            GameOver = true;
                            play_sound(11);
                            Parabol();
                            drawCheats();
                            curLevel = 1; startLevel = 1; sLives = 3; sScore = 0;
                        } else {
                            sLives = Lives;
                            sScore = Score;
                            play_sound(11);
                            // Waits 4 s between levels, or 10 s after levels 25 and 50, while the
                            // last posted frame still shows their code.
                            delay(4000);
                            if (curLevel == 25 || curLevel == 50) {
                                delay(6000);
                            }
                        }
                    } else {
                // The loop ended without EndLevel, so a life is lost unless the player quit.
                if (!GameOver && !endGame)
                {
                            Lives = Lives - 1;
                            if (sLives > Lives) {sLives = Lives;}
                            // Out of lives: saved progress restarts at level 1, but Score is kept
                            // for the high-score check.
                            if (Lives == 0) {curLevel = 1; startLevel = 1; sLives = 3; sScore = 0; GameOver = true;}
                    if (mRunning)
                    {
                        play_sound(10);
                        delay(2000);
                    }
                        }
                    }

                    // Store progress for the active pack, so leaving to the menu resumes from
                    // here.
                    if (LPak == 1)
                    {
                        Level1 = startLevel;
                        Lives1 = sLives;
                        Score1 = sScore;
                    }
                    else
                    {
                        Level2 = startLevel;
                        Lives2 = sLives;
                        Score2 = sScore;
                    }
                }
                GameView.showADS = true;
                // A game left from pause skips the high-score table.
                if (!inPause)
                { 
                    sortTop();
                }

                keyUp = false;
                keyDown = false;
            }
            // Stops the 15 sample ids and frees the pool; the instance cannot play sounds after
            // this.
            for (int i = 1; i < 16; i++) { DJ.stop(i); }
            DJ.release();
        }

    /**
     * Sleeps this thread for time milliseconds.
     */
    void delay(int time)
    {
        try {
            sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the ball's direction and slope from where it hit the pad. The x direction points away
     * from the pad centre, and the distance from the centre in steps of wPad/22 indexes padUgol,
     * capped at 10, with the pair swapped. With wPad 58 the step is 2: a hit 10 pixels left of
     * centre gives index 5, so sX 106 and sY 154 on class 1; a centre hit gives sX 22 and sY 186,
     * the steepest.
     */
    void    Udar()
    {
        int zona = wPad/22;
        int delta = xPad+wPad/2-(pxBall+sBall/2);
        if (dBX == 1)
        {
            if (delta > 0)
            {
                dBX = -1;
            }

        }
        if (dBX == -1)
        {
            if (delta < 0)
            {
                dBX = 1;
            }
        }
        if (dBX == 0)
        {
            if (delta > 0 )
            {
                dBX = -1;
            }
            else
            {
                dBX = 1;
                }
            }
        delta = delta / zona;
        if (delta < 0) {delta = -delta;}
        if (delta > 10) {delta = 10;}
        sX = padUgol[delta][1]; sY = padUgol[delta][0];
        // Restarting tOffGame on each pad hit holds off the random re-angle in GameTick and Demo.
        tOffGame = Time;
    }

     /**
      * Puts a bullet in the first free slot, with y converted to fixed point.
      */
     void    addBulet(int x, int y)
    {
        int i = 0;
        while(massBulet[i][2] != 0) {i++;}
        massBulet[i][0] = x;
        massBulet[i][1] = y*Nano;
        massBulet[i][2] = 1;
        isBulet = true;
    }

    // touch 
    public void    posTouch(int x, int y) {
        xPress = x;
        yPress = y;

        if (keyDown)
        {
            downPressX = xPress;
            downPressY = yPress;
        }

        // The pause icon at the top left toggles Pause on release during a game; the time spent
        // paused is added to tPause on resume, so getTime skips it.
        if (checkRegion(0,70,sMenu1,sMenu1+70,keyUp) && inGame)
        {
            Pause = !Pause;
            if (Pause)
            {
                tONpause = nanoTime();
            }
            else
            {
                tPause = tPause + nanoTime() - tONpause;
            }
        } 
        else
        {
            // Otherwise, a press below the pad line sets the target so the pad centres under the
            // finger.
            if (!keyUp) {if (yPress > gy+offY + yPad && inGame) { xPad_set = xPress - wPad/2 - px; } }
        }
    }

    /**
     * Time of the current ball's last pad or alien contact.
     */
    long tOffGame;
    /**
     * Win screen: it launches a firework every 5000 units (50 ms), up to 30 at once, and moves
     * each one along the arc y = h*x*x/(l*l) - h. Unlike sparks, x starts at l and steps toward 0
     * and beyond, so each firework rises h pixels and falls back: with h and l both 100, it peaks
     * after 100 frames and is back at its start height after 200. Ends on a release in the top 13
     * brick rows.
     */
    void    Parabol(){
    for (int i = 0; i < 30; i++) {massFire[i][6] = 0;}
    long stim;
    stim = getTime();
    tWin = stim;
    tStar = stim;
        maxFire = 0;
        int offspr = 0;

	    while (!checkButton(0,0,wScreen,hBrk*13,keyUp) && mRunning)
	    {
        speedDelta();
        Tick();
        if (getTime() > tStar + 5000)
        {
            tStar = getTime();
            addFire();
        }

            canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(picBack,gx+wRamka_LR,gy+wRamka_LR, null);

            if (ticks%4 == 0) {offspr++;}
            if (offspr > 7) {offspr = 0;}
            for (int i = 0; i < 30; i++)
            {
                if (massFire[i][6] != 0)
                {
                    int x = massFire[i][0];
                    int h = massFire[i][3];
                    int l = massFire[i][4];
                    int d = massFire[i][5];
                    int a = massFire[i][7];
                    x = x + d;
                    int y = h * x * x / (l * l) - h;
                    int posx = cScreen-a*d-sBall-offX;
                    int posy = hScreen+y-hPad-offY-offY;
                    if (posx > -wRamka_LR && posx < wid - wRamka_LR && posy > 0 && posy < hScreen-offY-offY)
                    {
                        int spr = massFire[i][2];
                        // Sprite kinds: 0 to 3 are balls, 4 to 18 bonuses, 19 to 28 aliens using
                        // the shared frame offspr, and 29 and above bricks.
                        if (spr < 4) {canvas.drawBitmap(sprBall[spr],px+posx,py+posy,null);}
                        if (spr > 3 && spr < 19) {canvas.drawBitmap(sprBonus[spr-4],px+posx,py+posy,null);}
                        if (spr > 18 && spr < 29) {canvas.drawBitmap(sprAlien[spr-19][offspr],px+posx,py+posy,null);}
                        if (spr > 28) {canvas.drawBitmap(sprBriks[0][spr-27],px+posx,py+posy,null);}

                    a = a + 1;
                    massFire[i][7] = a;
                    massFire[i][0] = x;
                }
                    else
                    {
                massFire[i][6] = 0;
                maxFire--;
            }
        }
            }

        drawRamka();
        if (screen == 1) {pTitle.setTextSize(60);}
        if (screen == 2) {pTitle.setTextSize(90);}
        if (screen == 3) {pTitle.setTextSize(108);}
        if (screen == 4) {pTitle.setTextSize(150);}
        pTitle.setColor(0xff000000);
        pTitle.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(arrayStr[8], gx +cScreen, py + hBrk*2, pTitle);
        if (canvas != null) {mSurfaceHolder.unlockCanvasAndPost(canvas);}
    }
    }

    /**
     * Adds a firework with random height and width of 50 pixels or more. For the first 20 s every
     * firework has kind 22, after that a random kind from 0 to 40; one sound plays after 18 s.
     */
    void addFire(){
    int i = 0;
    if (maxFire < 30)
    {
        while(massFire[i][6] != 0) {i++;}
        int h = rnd(hScreen) + 50;
        int l = rnd(wScreen) + 50;
    massFire[i][3] = h;
    massFire[i][4] = l;
        if (getTime() > tWin + 1800000 && pig_shoot)
        {
            play_sound(13);
            pig_shoot = false;
        }
        if (getTime() > tWin + 2000000)
        {
        massFire[i][2] = rnd(41);
        }
        else
        {
            massFire[i][2] = 22;
        }
        int j = rnd(2); int x;
        if (j == 0) {j = -1; x = l;} else {j = 1; x = -l;}
    massFire[i][5] = j; // 1 or -1
    massFire[i][0] = x;
    massFire[i][1] = 0;
    massFire[i][6] = 1;
    massFire[i][7] = 0;
        maxFire++;
    }
        
    }

    /**
     * Left-pads n with zeros to digit characters; longer numbers are returned whole, so intStr(42,
     * 5) is 00042.
     */
    String intStr(int n, int digit)
    {
        String a=Integer.toString(n);
        int j= digit - a.length();
        if (j > 0)
        {
            for (int i=0; i<j; i++)
            {
                a="0"+a;
            }
        }
        return a;
    }

    /**
     * Finds the first entry the score beats; equal scores go below older ones. If the score makes
     * the table, lower entries shift down one, the last one drops off, and the player types a
     * name. With 500, 300, 300 at the top, a score of 300 goes in at place 4.
     */
    void sortTop() {
        int i=0;

        while (i < 10 && Score <= TopScore[i]) {i++;}

        if (i==10) {
            delay(300);
            drawTop(-1);
        } else {
            for (int j = 9; j > i ; j--) {
                TopName[j]=TopName[j-1];
                TopScore[j]=TopScore[j-1];
            }

            userName = drawABC(arrayStr[9]);

            TopName[i]=userName;
            TopScore[i]=Score;

            delay(300);
            drawTop(i);
        }
    }

    /**
     * Trackball moves set the pad target relative to its current position; trackDeltaX also drives
     * the title carousel.
     */
    public void posTrackball(float X, float Y)
    {
        floatTrackX = X;
        trackDeltaX = (int)X;
        trackDeltaY = (int)Y;
        xPad_set = xPad + trackDeltaX;
    }

    /**
     * Reads a code and compares it with the fixed codes arrayStr[12] to arrayStr[22] and the
     * current pack's 11 generated codes; each match sets the CHEATS flag of its index and enables
     * the cheat button.
     */
    void setCheats() {
        
        String code = drawABC(arrayStr[7]);
        
        for (int i = 0; i < 11; i++)
        {
            
            if(code.compareTo(arrayStr[i+12])==0 || code.compareTo(user_code[(LPak-1)*11 +i])==0)
            {
                CHEATS[i] = true;
                entCheats = true;
                play_sound(15);
            }
        }
        
    }

}
