/*
 * Runs an animated winter landscape as an Android live wallpaper on the AndEngine lifecycle.
 * onLoadEngine sizes a camera that is always 512 units high. onLoadResources creates the texture
 * atlases and fills them with day or night images through switchDayNight. onLoadScene then builds
 * the parallax layers, trees, hut, sun/moon, twinkling stars and snow, and records every scrolling
 * sprite in mScrollEntries. Scroll gestures run through onScroll into calculateOffsetsChanged,
 * which shifts each layer by its own speed. Preferences are applied after loading, on every change
 * and on resume, and a repeating 7-second timer resets the sun/moon face and, when enabled, swaps
 * day and night by the clock.
 */
package com.brivavik.winterlandscape;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brivavik.camera.ScaleableCamera;
import com.brivavik.drawing.SinModifier;
import com.brivavik.parallax.AutoParallaxForeground;
import com.brivavik.parallax.ParallaxForeground;
import com.brivavik.util.ScrollEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationAtModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The base service calls back into this class for preference changes, scene touches and scroll
 * gestures, so one instance holds all of the wallpaper's state.
 */
public class LiveWallpaperTemplate extends BaseLiveWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener, Scene.IOnSceneTouchListener,
		BaseLiveWallpaperService.IScrollDetectorListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final boolean DEBUG = true;

	/**
	 * Name of the preferences file opened in onLoadEngine; ReadPreferences looks up its keys by
	 * name in this file.
	 */
	public static final String SHARED_PREFS_NAME = "livewallpapertemplatesettings";

	/**
	 * Each layer number adds this much to a layer's scroll factor, so layer 4 moves 1 + 0.3 * 4 =
	 * 2.2 times as far as the offset.
	 */
	private static final float PARALLAX_SPEED_DELTA = 0.3f;

	/** Constants for the different layers */
	private static final int LAYER0 = 0;
	/**
	 * Layer numbers are passed to parallaxLayerSpeed to pick a scroll factor, from 1.0 for LAYER0
	 * up to 4.0 for LAYER10; addParallaxLayer and addParallaxFrontLayer also use them as z
	 * indexes.
	 */
	private static final int LAYER1 = 1;
	private static final int LAYER2 = 2;
	private static final int LAYER3 = 3;
	private static final int LAYER4 = 4;
	private static final int LAYER5 = 5;
	private static final int LAYER6 = 6;
	private static final int LAYER7 = 7;
	private static final int LAYER8 = 8;
	private static final int LAYER9 = 9;
	private static final int LAYER10 = 10;

	/** Display size and camera dimensions */
	private float mDis_width;
	private float mDis_height;
	private float mRatioH;
	/**
	 * The scene is always 512 units high, and mRatioH = 512 / display height turns screen pixels
	 * into scene units; a 1280-pixel-high display gives 0.4.
	 */
	private static float CAMERA_HEIGHT = 512;
	/**
	 * onLoadEngine replaces this with the raw display width, while the camera itself gets width *
	 * mRatioH.
	 */
	private float CAMERA_WIDTH = 307.2f;

	Context mContext;
	WallpaperManager mWM;

	/** Initial position of our variois elements. */
	private static final int sunMoonInitX = 203;
	private static final int sunMoonInitY = 6;
	private static final int hutInitX = 230;
	private static final int hutInitY = 282;
	private static final int christmastreeLeftInitX = 0;
	private static final int christmastreeLeftInitY = 0;
	private static final int christmastreeMiddleLeftInitX = 280;
	private static final int christmastreeMiddleLeftInitY = 20;
	private static final int christmastreeMiddleRightInitX = 410;
	private static final int christmastreeMiddleRightInitY = 120;
	private static final int christmastreeRightLeftInitX = 984;
	private static final int christmastreeRightLeftInitY = 60;
	private static final int christmastreeRightRightInitX = 800;
	private static final int christmastreeRightRightInitY = 70;

	/**
	 * Passed to SinModifier as the second argument for every swaying tree and tree-lights sprite.
	 */
	private static final float TREE_SPEED = 1.2f;
	private static final float TREE_NEIGUNG = 0.5f;

	/**
	 * Frame cap handed to LimitedFPSEngine in onLoadEngine.
	 */
	private static int MAX_FRAMERATE = 27;

	// ===========================================================
	// Fields
	// ===========================================================

	private BitmapTextureAtlas mAutoParallaxBackgroundTextureL1_L3_L4;
	private BitmapTextureAtlas mAutoParallaxBackgroundTextureL2Mountains;
	private BitmapTextureAtlas mAutoParallaxBackgroundTextureL5FogOverlay;
	private BitmapTextureAtlas mBitmapTextureAtlasTree;
	private BitmapTextureAtlas mBitmapTextureAtlasTreeLights;
	private BitmapTextureAtlas mBitmapTextureAtlasHutLights;
	private BitmapTextureAtlas mBitmapTextureAtlasSunMoon;
	private BitmapTextureAtlas mBitmapTextureAtlasParticles;
	/**
	 * switchToDay and switchToNight reassign these regions; sprites that onLoadScene already built
	 * keep the region objects that existed when they were made.
	 */
	private TextureRegion mParallaxLayer0Sky;
	private TextureRegion mParallaxLayer1Mountains;
	private TextureRegion mParallaxLayer2Ground;
	private TextureRegion mParallaxLayer3Front;
	private TextureRegion mParallaxLayer4Fog;
	private TiledTextureRegion mChristmastreeLightsTextureRegion;
	private TiledTextureRegion mHutLightsTextureRegion;
	

	private TextureRegion mRegionGlitter;
	private TextureRegion mRegionSnowflake;
	/**
	 * Two snow systems that share one flake texture; mSnow gets 0.7 of the density setting and
	 * scrolls at layer 4 speed, while mSnow2 gets the full setting and scrolls at layer 2 speed.
	 */
	private SnowParticles mSnow;
	private SnowParticles mSnow2;
	private GlitterDrawnParticles mGlitter;

	private ScaleableCamera mCamera;
	private TiledTextureRegion mChristmastreeTextureRegion;
	private TiledTextureRegion mHutTextureRegion;
	private TiledTextureRegion mSunMoonTextureRegion;

	private AnimatedSprite christmastreeLeft;
	private AnimatedSprite christmastreeMiddleLeft;
	private AnimatedSprite christmastreeMiddleRight;
	private AnimatedSprite christmastreeRightLeft;
	private AnimatedSprite christmastreeRightRight;
	private AnimatedSprite hut;
	private AnimatedSprite lightsHut;
	private AnimatedSprite sunMoon;
	private AnimatedSprite christmastreeLightsLeft;
	private AnimatedSprite christmastreeLightsMiddleLeft;
	private AnimatedSprite christmastreeLightsMiddleRight;
	private AnimatedSprite christmastreeLightsRightLeft;
	private AnimatedSprite christmastreeLightsRightRight;
	private Sprite mForeground;
	private LimitedFPSEngine mEngine;
	private Scene mScene;
	private ParallaxBackground parallaxBackground;

	private ParallaxForeground parallaxForeground;

	private AutoParallaxForeground autoParallaxForegroundFogOverlay;
	/**
	 * Every sprite listed here is moved by calculateOffsetsChanged on each scroll, at the speed of
	 * the depth stored with it; the list is filled in onLoadScene.
	 */
	private List<ScrollEntry> mScrollEntries;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefListener;

	private Random mRand;

	// SharedPreferences Variables
	private float mSnowPercentage = 0.5f;
	private float mSnowTransparency = 0.7f;
	private float mBlinkspeedPercentage = 0.5f;
	private float mLightsPercentage = 1.0f;
	private boolean mUseDayNightCycle = false;
	private boolean mBlinkingLights = true;

	// Day or night
	private enum Mood {
		NIGHT, DAY
	}

	/**
	 * Starts at NIGHT, so onLoadResources loads night images first and ApplyPreferences swaps only
	 * when the stored mood differs.
	 */
	Mood mMood = Mood.NIGHT;

	/**
	 * Last scene-unit offset applied; calculateOffsetsChanged moves the listed sprites by the
	 * change from this value, not by the absolute offset.
	 */
	private float mScrollOffset = 0f;
	/**
	 * onScroll moves the view only while this is below 5.
	 */
	private int mOnOffsetsChangedActive = 0;

	private EngineOptions.ScreenOrientation mScreenOrientation;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	private float mOffsetScrollSpeed = 2.5f;

	/**
	 * Registers the preference listener before anything else, then sizes the camera from the
	 * display. For a 720x1280 display, mRatioH is 512 / 1280 = 0.4 and the camera is 288x512,
	 * keeping the display's aspect ratio.
	 */
	@Override
	public org.anddev.andengine.engine.Engine onLoadEngine() {
		this.mScrollEntries = new ArrayList<ScrollEntry>();
		this.mSharedPreferences = getSharedPreferences(SHARED_PREFS_NAME,
				MODE_PRIVATE);
		this.mSharedPreferences
				.registerOnSharedPreferenceChangeListener(this);

		// These sizes follow the current orientation; onTap and onConfigurationChanged read them
		// again for that reason.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		mDis_width = display.getWidth();
		mDis_height = display.getHeight();
		CAMERA_WIDTH = mDis_width;
		mRatioH = CAMERA_HEIGHT / mDis_height;
		// ScaleableCamera(x,y, w,h)
		mContext = getApplicationContext();
		mWM = WallpaperManager.getInstance(mContext);

		Log.d("Camera size", "w:" + mDis_width + " h:" + mDis_height + " r: "
				+ mRatioH);
		Log.d("Camera size", "w:" + mDis_width * mRatioH + " h:"
				+ CAMERA_HEIGHT + " r: " + mRatioH);

		this.mCamera = new ScaleableCamera(0, 0, mDis_width * mRatioH,
				CAMERA_HEIGHT);

		this.mRand = new Random();
		// The engine is returned to the base service, which then calls onLoadResources and
		// onLoadScene in turn.
		this.mEngine = new LimitedFPSEngine(
				new EngineOptions(true,
						this.mScreenOrientation,
						new FillResolutionPolicy(),
						this.mCamera),
				MAX_FRAMERATE);
		return this.mEngine;
	}

	/**
	 * The atlases must exist before switchDayNight puts the mood-dependent images into them, and
	 * every region must exist before onLoadScene builds sprites from them.
	 */
	@Override
	public void onLoadResources() {
		Log.d("Winter", "onLoadResources");
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath("gfx/");

		/* Textures for christmastrees (all sides!). */
		this.mBitmapTextureAtlasTree = new BitmapTextureAtlas(
				256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBitmapTextureAtlasTreeLights = new BitmapTextureAtlas(
				512, 512,
				TextureOptions.BILINEAR);

		this.mBitmapTextureAtlasHutLights = new BitmapTextureAtlas(
				256, 256,
				TextureOptions.BILINEAR);

		this.mBitmapTextureAtlasSunMoon = new BitmapTextureAtlas(
				256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Each lights sheet is cut into 2 columns and 1 row, giving the two frames the light
		// animations alternate between.
		this.mChristmastreeLightsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasTreeLights,
						this, "Lights_Tree.png", 0, 0, 2,
						1);

		// The hut lights take the top of their 256x256 atlas; the switch methods put the hut image
		// at y 128 of the same atlas.
		this.mHutLightsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasHutLights,
						this, "Lights_Hut.png", 0, 0, 2,
						1);

		// Parallax background (1st slide)
		{
			this.mAutoParallaxBackgroundTextureL1_L3_L4 = new BitmapTextureAtlas(
					1024, 1024,
					TextureOptions.REPEATING_BILINEAR);
			/* Second slide of the parallax background. */
			this.mAutoParallaxBackgroundTextureL2Mountains = new BitmapTextureAtlas(
					1024, 512,
					TextureOptions.REPEATING_BILINEAR);

			this.mAutoParallaxBackgroundTextureL5FogOverlay = new BitmapTextureAtlas(
					512, 512,
					TextureOptions.REPEATING_BILINEAR);
			// Fills the tree, hut, sun/moon, sky, mountain, ground and front regions for the
			// current mMood and loads those atlases once already.
			switchDayNight();
		}

		/* Particle Textures */
		this.mBitmapTextureAtlasParticles = new BitmapTextureAtlas(
				64, 32, TextureOptions.BILINEAR);
		this.mRegionGlitter = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasParticles, this,
						"StarSprite.png", 0, 0);
		this.mRegionSnowflake = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasParticles, this,
						"snowflake.png", 32, 0);

		this.mParallaxLayer4Fog = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL5FogOverlay, this,
						"Fog.png", 0, 0);

		// Create particles
		this.mSnow = new SnowParticles();
		this.mSnow2 = new SnowParticles();

		this.mGlitter = new GlitterDrawnParticles();

		// Engines to load textures
		this.mEngine.getTextureManager().loadTextures(
				this.mBitmapTextureAtlasTree,
				this.mBitmapTextureAtlasTreeLights,
				this.mBitmapTextureAtlasHutLights,
				this.mBitmapTextureAtlasSunMoon,
				this.mAutoParallaxBackgroundTextureL1_L3_L4,
				this.mAutoParallaxBackgroundTextureL2Mountains,
				this.mAutoParallaxBackgroundTextureL5FogOverlay,
				this.mBitmapTextureAtlasParticles);
	}

	/**
	 * Builds the scene from the regions prepared in onLoadResources and sets z indexes along the
	 * way; sortChildren at the end applies them.
	 */
	@Override
	public Scene onLoadScene() {
		Log.d("Winter", "onLoadScene");

		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mScene = new Scene();
		this.parallaxBackground = new ParallaxBackground(0, 0, 0);

		/** Skyline background */
		this.addParallaxLayer(parallaxBackground, this.mParallaxLayer0Sky,
				0, 0, LAYER0);
		/** Mountains background */
		this.addParallaxLayer(parallaxBackground,
				this.mParallaxLayer1Mountains, 0, 0, LAYER0);
		this.mScene.setBackground(this.parallaxBackground);

		/** Foreground */
		this.parallaxForeground = new ParallaxForeground(0, 0, 0);
		this.parallaxForeground.setPosition(0, 0);
		this.parallaxForeground.setVisible(true);
		this.parallaxForeground.setZIndex(5);
		// The ground scrolls at LAYER4 (factor 2.2) and the front at LAYER8 (factor 3.4), both
		// starting 256 units down, half the scene height.
		this.addParallaxFrontLayer(parallaxForeground,
				this.mParallaxLayer2Ground, 0, 256, LAYER4);
		this.addParallaxFrontLayer(parallaxForeground, this.mParallaxLayer3Front,
				0, 256, LAYER8);
		this.mScene.attachChild(this.parallaxForeground);

		/** Foreground - Fog */
		this.mForeground = new Sprite(0, 0,
				this.mParallaxLayer4Fog);
		this.mForeground.setPosition(0, 0);
		this.mForeground.setZIndex(300);
		this.mForeground.setAlpha(0.5f);
		this.autoParallaxForegroundFogOverlay = new AutoParallaxForeground(0,
				0, 0, 5f);
		this.autoParallaxForegroundFogOverlay.setPosition(0, 0);
		this.autoParallaxForegroundFogOverlay.setVisible(true);
		this.autoParallaxForegroundFogOverlay.setZIndex(9);
		this.autoParallaxForegroundFogOverlay.setScale(1.3f);
		this.autoParallaxForegroundFogOverlay
				.attachParallaxEntity(new ParallaxForeground.ParallaxEntity(
						parallaxLayerSpeed(LAYER5), this.mForeground));
		this.mScene.attachChild(this.autoParallaxForegroundFogOverlay);

		/** Sun Moon */
		this.sunMoon = new AnimatedSprite(sunMoonInitX, sunMoonInitY,
				this.mSunMoonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				Log.d("Sprite Touch", "!!!touch sprite");
				LiveWallpaperTemplate.this.switchSunMoonFace();
				return true;
			}
		};
		// Scaling from the top-left corner keeps the set position as the sprite's visible
		// top-left.
		this.sunMoon.setScaleCenter(0, 0);
		this.sunMoon.setScale(1.0f);

		this.mScene.registerTouchArea(this.sunMoon);
		this.sunMoon.setZIndex(100);
		this.mScene.attachChild(this.sunMoon);

		/** Christmastree LEFT */
		this.christmastreeLeft = this.makeAnimatedSprite(
				this.mChristmastreeTextureRegion,
				christmastreeLeftInitX, christmastreeLeftInitY);
		this.addAnimatedTreeToScene(this.christmastreeLeft,
				414.0f, 200, LAYER4, 1.0f, 1.0f, 0);
		this.christmastreeLeft.setZIndex(6);

		/** Christmastree LEFT Lights */
		this.christmastreeLightsLeft = this.makeAnimatedSprite(
				this.mChristmastreeLightsTextureRegion,
				christmastreeLeftInitX, christmastreeLeftInitY);
		this.addAnimatedTreeToScene(this.christmastreeLightsLeft,
				414.0f, 200, LAYER4, 1.0f, 1.0f, 0);
		// Random frame time of 500 to 1999 ms, so the trees do not blink in step; ApplyPreferences
		// later sets new times for all five light sprites.
		this.christmastreeLightsLeft.animate(500 + this.mRand.nextInt(1500),
				true);

		this.christmastreeLightsLeft.setZIndex(6);

		/** Christmastree MIDDLE_RIGHT */
		this.christmastreeMiddleRight = this.makeAnimatedSprite(
				this.mChristmastreeTextureRegion,
				christmastreeMiddleRightInitX, christmastreeMiddleRightInitY);
		// Scaled to 0.6 by 0.7 with z index 4, so this tree is drawn behind the z-6 trees.
		this.addAnimatedTreeToScene(this.christmastreeMiddleRight,
				414.0f, 30, LAYER4, 0.6f, 0.7f, LAYER10);
		this.christmastreeMiddleRight.setZIndex(4);

		/** Christmastree MIDDLE_RIGHT Lights */
		this.christmastreeLightsMiddleRight = this.makeAnimatedSprite(
				this.mChristmastreeLightsTextureRegion,
				christmastreeMiddleRightInitX, christmastreeMiddleRightInitY);
		this.christmastreeLightsMiddleRight.animate(
				500 + this.mRand.nextInt(1500), true);

		this.addAnimatedTreeToScene(this.christmastreeLightsMiddleRight,
				414.0f, 30, LAYER4, 0.6f, 0.7f, LAYER10);
		this.christmastreeLightsMiddleRight.setZIndex(4);

		/** Christmastree MIDDLE_Left */
		this.christmastreeMiddleLeft = this.makeAnimatedSprite(
				this.mChristmastreeTextureRegion,
				christmastreeMiddleLeftInitX, christmastreeMiddleLeftInitY);
		this.addAnimatedTreeToScene(this.christmastreeMiddleLeft,
				414.0f, 50, LAYER4, 0.9f, 0.9f, LAYER10);
		this.christmastreeMiddleLeft.setZIndex(6);

		/** Christmastree LIGHT MIDDLE_Left */
		this.christmastreeLightsMiddleLeft = this.makeAnimatedSprite(
				this.mChristmastreeLightsTextureRegion,
				christmastreeMiddleLeftInitX, christmastreeMiddleLeftInitY);
		this.addAnimatedTreeToScene(this.christmastreeLightsMiddleLeft,
				414.0f, 50, LAYER4, 0.9f, 0.9f, LAYER10);
		this.christmastreeLightsMiddleLeft.setZIndex(6);

		/** Christmastree RIGHT_RIGHT */
		this.christmastreeRightRight = this.makeAnimatedSprite(
				this.mChristmastreeTextureRegion,
				christmastreeRightRightInitX, christmastreeRightRightInitY);
		this.addAnimatedTreeToScene(this.christmastreeRightRight,
				414.0f, 100, LAYER4, 0.8f, 0.8f, 0);
		this.christmastreeRightRight.setZIndex(6);

		/** Christmastree LIGHT RIGHT_RIGHT */
		this.christmastreeLightsRightRight = this.makeAnimatedSprite(
				this.mChristmastreeLightsTextureRegion,
				christmastreeRightRightInitX, christmastreeRightRightInitY);
		this.addAnimatedTreeToScene(this.christmastreeLightsRightRight,
				414.0f, 100, LAYER4, 0.8f, 0.8f, 0);
		this.christmastreeLightsRightRight.setZIndex(6);

		/** Christmastree RIGHT_LEFT */
		this.christmastreeRightLeft = this.makeAnimatedSprite(
				this.mChristmastreeTextureRegion,
				christmastreeRightLeftInitX, christmastreeRightLeftInitY);
		this.addAnimatedTreeToScene(this.christmastreeRightLeft,
				414.0f, 300, LAYER4, 0.8f, 0.8f, 0);
		this.christmastreeRightLeft.setZIndex(6);

		/** Christmastree LIGHTS RIGHT_LEFT */
		this.christmastreeLightsRightLeft = this.makeAnimatedSprite(
				this.mChristmastreeLightsTextureRegion,
				christmastreeRightLeftInitX, christmastreeRightLeftInitY);
		this.christmastreeLightsRightLeft.animate(
				500 + this.mRand.nextInt(1500), true);
		this.addAnimatedTreeToScene(this.christmastreeLightsRightLeft,
				414.0f, 300, LAYER4, 0.8f, 0.8f, 0);
		this.christmastreeLightsRightLeft.setZIndex(6);

		/** Hut */
		this.hut = this.makeAnimatedSprite(this.mHutTextureRegion,
				hutInitX, hutInitY);
		this.mScene.attachChild(this.hut);

		this.mScrollEntries.add(new ScrollEntry(this.hut, LAYER4));

		this.hut.setZIndex(1);
		this.lightsHut = this.makeAnimatedSprite(this.mHutLightsTextureRegion,
				hutInitX, hutInitY);
		// Blinks every 200 ms until ApplyPreferences sets a random frame time.
		this.lightsHut.animate(200, true);

		this.lightsHut.setZIndex(0);

		// This later call sets the z index that takes effect, 1, the same as the hut.
		this.lightsHut.setZIndex(1);
		this.mScene.attachChild(this.lightsHut);
		this.mScrollEntries.add(new ScrollEntry(this.lightsHut, LAYER4));

		// Lets a touch that starts on a touch area keep being delivered to that area while the
		// finger moves.
		this.mScene.setTouchAreaBindingEnabled(true);

		// Load particle system
		mSnow.onLoadScene(this.mScene, this.mRegionSnowflake, 1f, 200,
				this.mCamera);
		mSnow2.onLoadScene(this.mScene, this.mRegionSnowflake, 0.5f, 3,
				this.mCamera);

		// The glitter particle system starts disabled; onTap and onScroll still pass it touch
		// points through OnTouch.
		mGlitter.onLoadScene(this.mScene, this.mRegionGlitter);
		mGlitter.Enable(false);
		mGlitter.SetZIndex(10);

		// Fixed star positions across the 1024-unit-wide scene: this group sits in the sky at
		// LAYER0 and scrolls with it.
		this.createGlitterSprite(66, 67, LAYER0);
		this.createGlitterSprite(125, 77, LAYER0);
		this.createGlitterSprite(409, 80, LAYER0);
		this.createGlitterSprite(715, 48, LAYER0);
		this.createGlitterSprite(881, 104, LAYER0);
		this.createGlitterSprite(665, 60, LAYER0);
		this.createGlitterSprite(36, 77, LAYER0);
		this.createGlitterSprite(545, 87, LAYER0);
		this.createGlitterSprite(439, 70, LAYER0);
		this.createGlitterSprite(675, 88, LAYER0);
		this.createGlitterSprite(581, 94, LAYER0);
		this.createGlitterSprite(685, 70, LAYER0);
		this.createGlitterSprite(839, 50, LAYER0);
		this.createGlitterSprite(795, 88, LAYER0);
		this.createGlitterSprite(981, 94, LAYER0);
		this.createGlitterSprite(885, 60, LAYER0);

		// This group lies on the ground at LAYER6, scrolling at factor 2.8.
		this.createGlitterSprite(36, 388, LAYER6);
		this.createGlitterSprite(255, 400, LAYER6);
		this.createGlitterSprite(379, 450, LAYER6);
		this.createGlitterSprite(595, 370, LAYER6);
		this.createGlitterSprite(408, 420, LAYER6);
		this.createGlitterSprite(602, 440, LAYER6);

		this.createGlitterSprite(670, 460, LAYER6);
		this.createGlitterSprite(690, 375, LAYER6);
		this.createGlitterSprite(750, 392, LAYER6);
		this.createGlitterSprite(780, 387, LAYER6);
		this.createGlitterSprite(820, 430, LAYER6);
		this.createGlitterSprite(950, 458, LAYER6);

		// Must run after sunMoon exists, since the timer callback reads it.
		this.createSpriteSpawnTimeHandler();

		// =========================================================
		// Scroll detection
		// =========================================================
		this.mScrollDetectorListener = this;
		this.mScene.setOnSceneTouchListener(this);

		this.mScene.sortChildren();
		return this.mScene;
	}

	/**
	 * Gives one star a random scale of 0.5 to 1.3 and two endless loops that run side by side. One
	 * rotates it fully once every 10 to 12 seconds around its scaled centre. The other fades it in
	 * to 0.7 over 1 s, out over 1 s, then keeps it invisible for 4 to 8 s, so each star twinkles
	 * on its own rhythm.
	 */
	private void createGlitterSprite(float x, float y, int layer) {
		float scale = mRand.nextFloat() * 0.8f + 0.5f;

		Sprite mSpriteGlitter = new Sprite(x, y, mRegionGlitter);

		mSpriteGlitter.setScale(scale);
		mSpriteGlitter.setRotationCenter(mSpriteGlitter.getWidthScaled() / 2,
				mSpriteGlitter.getHeightScaled() / 2);
		mSpriteGlitter.setZIndex(101);
		this.mScene.attachChild(mSpriteGlitter);
		mSpriteGlitter.setBlendFunction(
				GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);

		mSpriteGlitter
				.registerEntityModifier(new ParallelEntityModifier(
						new LoopEntityModifier(new RotationAtModifier(mRand
								.nextFloat() * 2 + 10, 0, 360, mSpriteGlitter
								.getWidthScaled() / 2, mSpriteGlitter
								.getHeightScaled() / 2)),

						new LoopEntityModifier(
								new SequenceEntityModifier(
										new AlphaModifier(1, 0, 0.7f),
										new AlphaModifier(1, 0.7f, 0),
										new AlphaModifier(4 + mRand
												.nextFloat() * 4, 0, 0)))));

		// Listed with its layer so that scrolling moves it.
		this.mScrollEntries
				.add(new ScrollEntry(mSpriteGlitter, layer));
	}

	/**
	 * Preferences are applied only now because ApplyPreferences changes sprites that onLoadScene
	 * created.
	 */
	@Override
	public void onLoadComplete() {
		ReadPreferences();
	}

	/**
	 * Re-reads the display size, because the orientation may have changed, and converts the tap to
	 * scene units; on a 720x1280 display a tap at (360, 640) becomes (144, 256).
	 */
	@Override
	protected void onTap(final int pX, final int pY) {
		super.onTap(pX, pY);
		Log.d("Tap", "x: " + pX + " y: " + pY);
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		mDis_width = display.getWidth();
		mDis_height = display.getHeight();
		mRatioH = CAMERA_HEIGHT / mDis_height;

		Log.d("Display orient", "w: " + mDis_width + " h: " + mDis_height);

		float scaledX = pX * mRatioH;
		float scaledY = pY * mRatioH;

		mGlitter.OnTouch(scaledX, scaledY);
	}

	/**
	 * Every key is read again, whichever pKey changed.
	 */
	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences pSharedPrefs, final String pKey) {
		Log.w("egal", "onSharedPreferenceChange Called");

		ReadPreferences();
	}

	@Override
	public void onUnloadResources() {

	}

	@Override
	public void onPauseGame() {
		Log.d("onPauseGame", "ONPAUSE_GAME");
		this.mEngine.stop();
		// The listener is removed while paused and added again in onResumeGame, which also reads
		// the preferences again, so edits made while hidden apply on return.
		this.mSharedPreferences
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Restarts the engine, registers the listener again and reads all preferences again.
	 */
	@Override
	public void onResumeGame() {
		Log.d("onResumeGame", "ONRESUME_GAME");
		this.mEngine.start();
		this.mSharedPreferences
				.registerOnSharedPreferenceChangeListener(this);
		ReadPreferences();
	}

	/**
	 * Both orientation branches set the same size: width * (512 / height). Rotating to 1280x720
	 * gives a ratio of about 0.711 and a camera about 910 units wide. The snow is then moved back
	 * to the new camera centre.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		float des_width = display.getWidth();
		float des_height = display.getHeight();
		float ratioH = CAMERA_HEIGHT / des_height;
		mDis_width = des_width;
		mDis_height = des_height;
		mRatioH = ratioH;

		mContext = getApplicationContext();
		mWM = WallpaperManager.getInstance(mContext);

		Log.d("Camera size", "w:" + des_width + " h:" + des_height + " r: "
				+ ratioH);
		Log.d("Camera size", "w:" + CAMERA_WIDTH + " h:" + CAMERA_HEIGHT
				+ " r: " + ratioH);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Changed to portrait
			mCamera.setCameraWidthHeight(des_width * ratioH, CAMERA_HEIGHT);
		} else {
			// Changed to landscape
			mCamera.setCameraWidthHeight(des_width * ratioH, CAMERA_HEIGHT);
		}

		mSnow2.SetPosition(mCamera.getCenterX());
		mSnow.SetPosition(mCamera.getCenterX());
	}

	/**
	 * Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		Log.d("touchevent", "touch: " + pTouchEvent.getX() + " "
				+ pTouchEvent.getY() + " " + pTouchEvent.getMotionEvent());
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void ReadPreferences() {
		float snowPercentage = this.mSharedPreferences.getInt(
				"livewallpaper_snow_density", 50) / 100.0f;

		float snowTransparency = this.mSharedPreferences.getInt(
				"livewallpaper_snow_transparency", 70) / 100.0f;
		float lightsPercentage = this.mSharedPreferences.getInt(
				"livewallpaper_lights", 100) / 100.0f;
		float blinkspeedPercentage = this.mSharedPreferences.getInt(
				"livewallpaper_blinkspeed", 50) / 100.0f;
		boolean useDayNightCycle = this.mSharedPreferences.getBoolean(
				"livewallpaper_automatic_day_night", false);
		boolean useSnowRotation = this.mSharedPreferences.getBoolean(
				"livewallpaper_snow_tumbling", false);
		float snowTurbulence = this.mSharedPreferences.getInt(
				"livewallpaper_snow_turbulence", 40) / 100.0f;
		float snowSpeed = this.mSharedPreferences.getInt(
				"livewallpaper_snow_speed", 10) / 100.0f;
		float fogSpeed = this.mSharedPreferences.getInt("livewallpaper_fog_speed",
				50) / 100.0f;
		float fogDensity = this.mSharedPreferences.getInt(
				"livewallpaper_fog_density", 50) / 100.0f;
		float scrollSpeed = this.mSharedPreferences.getInt(
				"livewallpaper_scroll_speed", 50) / 100.0f;
		// Maps the speed setting to the onScroll divisor: 0.5 gives (2 - 0.5) * 2 = 3.0, 1.0 gives
		// 2.0 and 0 gives 4.0, so a higher setting moves the view further per pixel of finger
		// travel.
		mOffsetScrollSpeed = (2.0f - scrollSpeed) * 2.0f;
		String moodSetting = this.mSharedPreferences.getString(
				"livewallpaper_mood", "night");

		Mood mood = Mood.NIGHT;
		if (moodSetting.equals("night")) {
			mood = Mood.NIGHT;
		} else if (moodSetting.equals("day")) {
			mood = Mood.DAY;
		}

		ApplyFogPreferences(fogSpeed, fogDensity);
		ApplySnowPreferences(useSnowRotation, snowTurbulence, snowSpeed);
		ApplyPreferences(snowPercentage, snowTransparency, lightsPercentage,
				useDayNightCycle, mood, blinkspeedPercentage);
	}

	/**
	 * A fog speed of 0.5 becomes 5 units of drift per second; the density becomes the fog sprite's
	 * alpha.
	 */
	private void ApplyFogPreferences(float speed, float density) {
		this.autoParallaxForegroundFogOverlay.setParallaxChangePerSecond(speed * 10);
		this.mForeground.setAlpha(density);
	}

	private void ApplySnowPreferences(boolean useSnowRotation,
			float snowTurbulence, float snowSpeed) {
		mSnow.SetSpeed(snowSpeed);
		mSnow.SetTurbulence(snowTurbulence);
		mSnow.EnableTumbling(useSnowRotation);

		mSnow2.SetSpeed(snowSpeed);
		mSnow2.SetTurbulence(snowTurbulence);
		mSnow2.EnableTumbling(useSnowRotation);
	}

	/**
	 * Applies density, transparency, blink speed, light brightness and mood in turn, and stores
	 * each in its field.
	 */
	private void ApplyPreferences(float snowPercentage, float snowTransparency,
			float lightsPercentage, boolean useDayNightCycle, Mood mood,
			float blinkSpeedPercentage) {

		mSnowPercentage = snowPercentage;

		// Below 0.01 both systems are disabled; otherwise mSnow gets 70% of the setting, so 0.5
		// gives 0.35 for mSnow and 0.5 for mSnow2.
		if (mSnowPercentage < 0.01) {
			mSnow.Enable(false);
			mSnow2.Enable(false);
		} else {
			mSnow.Enable(true);
			mSnow.SetDensity(mSnowPercentage * 0.7f);
			mSnow2.Enable(true);
			mSnow2.SetDensity(mSnowPercentage);
		}

		mSnowTransparency = snowTransparency;
		mSnow.SetAlpha(snowTransparency);
		mSnow2.SetAlpha(snowTransparency);

		mBlinkspeedPercentage = blinkSpeedPercentage;

		// Apply blinkspeed
		float speedFactor = 1.0f - blinkSpeedPercentage + .25f;
		if (blinkSpeedPercentage < 0.05f) {
			christmastreeLightsLeft.stopAnimation();
			christmastreeLightsMiddleLeft.stopAnimation();
			christmastreeLightsMiddleRight.stopAnimation();
			christmastreeLightsRightLeft.stopAnimation();
			christmastreeLightsRightRight.stopAnimation();
			lightsHut.stopAnimation();
		} else {
			// Base times run from 500 to 1999 ms, so a factor of 0.75 gives 375 to 1499 ms; each
			// light draws its own time and blinks out of step with the others.
			int frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			// Lights_Tree.png
			christmastreeLightsLeft.animate(frameTime);
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			christmastreeLightsMiddleLeft.animate(frameTime);
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			christmastreeLightsMiddleRight.animate(frameTime);
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			christmastreeLightsRightLeft.animate(frameTime);
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			christmastreeLightsRightRight.animate(frameTime);
			// Lights_Hut.png
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
			lightsHut.animate(frameTime);
			frameTime = (int) ((this.mRand.nextInt(1500) + 500) * speedFactor);
		}

		this.mUseDayNightCycle = useDayNightCycle;

		// The brightness setting becomes the alpha of all six light sprites, so 0 hides them.
		mLightsPercentage = lightsPercentage;
		christmastreeLightsLeft.setAlpha(lightsPercentage);
		christmastreeLightsMiddleLeft.setAlpha(lightsPercentage);
		christmastreeLightsMiddleRight.setAlpha(lightsPercentage);
		christmastreeLightsRightLeft.setAlpha(lightsPercentage);
		christmastreeLightsRightRight.setAlpha(lightsPercentage);
		lightsHut.setAlpha(mLightsPercentage);

		// While the automatic cycle is on, the timer decides the mood and the stored setting is
		// ignored; otherwise images are reloaded only when the mood actually changes.
		if (!mUseDayNightCycle && mood != mMood) {
			mMood = mood;
			switchDayNight();
		}

	}

	/**
	 * Shows the second tile of the two-tile sun/moon sheet until the timer sets tile 0 again.
	 */
	private void switchSunMoonFace() {
		Log.d("clicked Moon", "moon");
		this.sunMoon.setCurrentTileIndex(1);
	}

	/**
	 * Puts each night image at the same atlas position its day counterpart uses, then reloads the
	 * six atlases these images live in.
	 */
	private void switchToNight() {
		this.mChristmastreeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasTree,
						this, "Tree.png", 0, 0,
						1, 1);

		this.mHutTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasHutLights,
						this, "Hut.png", 0, 128,
						1, 1);

		this.mSunMoonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasSunMoon,
						this, "Moon.png", 0, 0, 2,
						1);

		this.mParallaxLayer0Sky = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_01_Sky.png", 0, 0);
		this.mParallaxLayer1Mountains = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTextureL2Mountains,
						this, "Level_02_Mountains.png", 0, 0);

		this.mParallaxLayer2Ground = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_03_Ground.png", 0, 260);

		this.mParallaxLayer3Front = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_04_Front.png", 0, 520);

		this.mEngine.getTextureManager().loadTextures(
				this.mBitmapTextureAtlasTree,
				this.mBitmapTextureAtlasTreeLights,
				this.mBitmapTextureAtlasHutLights,
				this.mBitmapTextureAtlasSunMoon,
				this.mAutoParallaxBackgroundTextureL1_L3_L4,
				this.mAutoParallaxBackgroundTextureL2Mountains);
	}

	/**
	 * Day counterpart of switchToNight, with the same atlas positions and the same reload.
	 */
	private void switchToDay() {
		this.mChristmastreeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasTree,
						this, "Tree_day.png", 0, 0,
						1, 1);

		this.mHutTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasHutLights,
						this, "Hut_day.png", 0, 128,
						1, 1);

		this.mSunMoonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlasSunMoon,
						this, "Sun.png", 0, 0, 2,
						1);

		this.mParallaxLayer0Sky = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_01_Sky_day.png", 0, 0);
		this.mParallaxLayer1Mountains = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTextureL2Mountains,
						this, "Level_02_Mountains_day.png", 0, 0);

		this.mParallaxLayer2Ground = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_03_Ground_day.png", 0, 260);

		this.mParallaxLayer3Front = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(
						this.mAutoParallaxBackgroundTextureL1_L3_L4, this,
						"Level_04_Front_day.png", 0, 520);
		this.mEngine.getTextureManager().loadTextures(
				this.mBitmapTextureAtlasTree,
				this.mBitmapTextureAtlasTreeLights,
				this.mBitmapTextureAtlasHutLights,
				this.mBitmapTextureAtlasSunMoon,
				this.mAutoParallaxBackgroundTextureL1_L3_L4,
				this.mAutoParallaxBackgroundTextureL2Mountains);
	}

	/**
	 * Chooses the image set from mMood; callers set mMood first.
	 */
	private void switchDayNight() {
		Log.d("Switch day/night", "Switching day/night");
		if (this.mMood == Mood.DAY) {
			switchToDay();
		} else if (this.mMood == Mood.NIGHT) {
			switchToNight();
		}
	}

	/**
	 * Adds a parallaxLayer with the given texture to the
	 * ParallaxBackground.
	 * 
	 * @param parallaxBackground
	 *            The Background it will be added to
	 * @param parallaxLayer
	 *            The texureRegion displayed
	 * @param posX
	 *            The position of the Sprite on the screen for X
	 * @param posY
	 *            The position of the Sprite on the screen for Y
	 * @param parallaxLayerNr
	 *            to define the Layer (usign LAYERX Constants for fixed
	 *            values)
	 */
	private void addParallaxLayer(
			ParallaxBackground parallaxBackground,
			TextureRegion parallaxLayer, int posX, int posY,
			int parallaxLayerNr) {
		// The sprite's z index is set to the layer number, and the same number sets its scroll
		// factor through parallaxLayerSpeed.
		Log.d("parallaxHeight", " " + parallaxLayer.getHeight() + " "
				+ parallaxLayer.getWidth());
		Sprite parallaxLayerSprite = new Sprite(posX, posY, parallaxLayer);
		parallaxLayerSprite.setSize(parallaxLayer.getWidth(),
				parallaxLayer.getHeight());
		parallaxLayerSprite.setZIndex(parallaxLayerNr);
		parallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(
				this.parallaxLayerSpeed(parallaxLayerNr),
				parallaxLayerSprite));
	}

	/**
	 * Same as addParallaxLayer, but attaches the layer to the foreground, which is a scene child
	 * and so can be drawn over other sprites.
	 */
	private void addParallaxFrontLayer(
			ParallaxForeground parallaxForeground,
			TextureRegion parallaxLayer, int posX, int posY,
			int parallaxLayerNr) {
		Log.d("parallaxHeight", " " + parallaxLayer.getHeight() + " "
				+ parallaxLayer.getWidth());
		Sprite parallaxLayerSprite = new Sprite(posX, posY, parallaxLayer);
		parallaxLayerSprite.setSize(parallaxLayer.getWidth(),
				parallaxLayer.getHeight());
		parallaxLayerSprite.setZIndex(parallaxLayerNr);
		parallaxForeground.attachParallaxEntity(new ParallaxForeground.ParallaxEntity(
				this.parallaxLayerSpeed(parallaxLayerNr),
				parallaxLayerSprite));
	}

	/**
	 * Returns the speed for the parallax layer
	 * 
	 * @param parallaxLayerNr
	 *            the number of the parallax layer
	 */
	private float parallaxLayerSpeed(int parallaxLayerNr) {
		// Linear in the layer number: LAYER0 gives 1.0, LAYER4 gives 2.2 and LAYER10 gives 4.0.
		return 1 + PARALLAX_SPEED_DELTA * parallaxLayerNr;
	}

	/**
	 * Scaling from the top-left corner keeps initX and initY as the sprite's visible top-left; the
	 * touch override returns true, consuming the touch when the sprite is registered as a touch
	 * area.
	 */
	private AnimatedSprite makeAnimatedSprite(
			TiledTextureRegion textureRegion, int initX, int initY) {
		AnimatedSprite sprite = new AnimatedSprite(initX, initY,
				textureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				return true;
			}

		};
		sprite.setScaleCenter(0, 0);
		return sprite;
	}

	/**
	 * Scales the sprite, fixes its rotation pivot, starts its sway, attaches it and lists it for
	 * scrolling at depth zlayer.
	 */
	private void addAnimatedTreeToScene(AnimatedSprite sprite,
			float rotationCenterY, int rotationOffset, int zlayer,
			float scaleX, float scaleY, int zIndex) {
		sprite.setScale(scaleX, scaleY);
		sprite.setZIndex(zIndex);
		// The pivot follows the vertical scale: a tree scaled to 0.6 turns about y = 0.6 * 414 =
		// 248.4.
		sprite.setRotationCenterY(sprite.getScaleY() * rotationCenterY);
		sprite.registerEntityModifier(new SinModifier(0.5f, TREE_SPEED,
				rotationOffset));
		this.mScene.attachChild(sprite);

		this.mScrollEntries.add(new ScrollEntry(sprite, zlayer));
	}

	/**
	 * Fires every 7 seconds and repeats. With the automatic cycle on, hours 7 to 19 of the
	 * device's local time count as day and all other hours as night; images are reloaded only when
	 * the mood changes.
	 */
	private void createSpriteSpawnTimeHandler() {
		float mEffectSpawnDelay = 7.0f;

		TimerHandler spriteTimerHandler = new TimerHandler(
				mEffectSpawnDelay, true, new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						// Switch Sun Moon
						LiveWallpaperTemplate.this.sunMoon
								.setCurrentTileIndex(0);

						// Day Night Cycle hier!
						if (LiveWallpaperTemplate.this.mUseDayNightCycle) {
							Date dt = new Date();
							int hours = dt.getHours();
							Log.d("hours:: ", "hours: " + hours + " mood "
									+ LiveWallpaperTemplate.this.mMood);

							if (hours < 20 && hours > 6) {
								// isDay
								Log.d("isday", "");
								if (LiveWallpaperTemplate.this.mMood == Mood.NIGHT) {
									LiveWallpaperTemplate.this.mMood = Mood.DAY;
									LiveWallpaperTemplate.this.switchToDay();
								}
							} else {
								// isNight
								Log.d("isnight", "");
								if (LiveWallpaperTemplate.this.mMood == Mood.DAY) {
									LiveWallpaperTemplate.this.mMood = Mood.NIGHT;
									LiveWallpaperTemplate.this
											.switchToNight();
								}
							}
						}
					}
				});

		this.getEngine().registerUpdateHandler(spriteTimerHandler);
	}

	/**
	 * The detach is queued to run on the update thread, while the iterator removal happens at once
	 * on the caller's thread; the iterator must come from the list that holds the sprite.
	 */
	public void removeSprite(final AnimatedSprite _sprite,
			final Iterator<AnimatedSprite> it) {
		this.mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				LiveWallpaperTemplate.this.mScene.detachChild(_sprite);
			}
		});
		it.remove();
	}

	/**
	 * Moves the target offset against the finger's travel, divided by mOffsetScrollSpeed, and
	 * clamps it between 0 and offsetD. offsetD is half of how far the 1024-wide scene, scaled to
	 * display pixels, is wider than the display: on 720x1280 the scene is 2560 pixels wide, giving
	 * (2560 - 720) / 2 = 920. A display wider than the scaled scene gives 0 and no scrolling.
	 */
	@Override
	public void onScroll(final MotionEvent event, final float distanceX,
			final float distanceY) {
		float scaledX = event.getX() * mRatioH;
		float scaledY = event.getY() * mRatioH;

		int offsetD = (int) ((1024.0f * (mDis_height / CAMERA_HEIGHT) - mDis_width) / 2);
		offsetD = Math.max(offsetD, 0);

		mGlitter.OnTouch(scaledX, scaledY);

		if (mOnOffsetsChangedActive < 5) {
			mDestinationX = (int) (mDestinationX - (distanceX / mOffsetScrollSpeed));

			if (mDestinationX < 0) { // mDestinationX correction LEFT hardboundary
				mDestinationX = 0;
			}
			if (mDestinationX > offsetD) {// mDestinationX correction RIGHT hardboundary
				mDestinationX = offsetD;
			}

			// The target is negated so that a larger target shifts the layers to the left.
			this.smoothOffsetsChanged(-mDestinationX);
		}
	}

	/**
	 * Target offset in display pixels, kept between 0 and offsetD by onScroll.
	 */
	private int mDestinationX;
	protected int mActualX;

	private void smoothOffsetsChanged(final int destinationX) {
		this.calculateOffsetsChanged(0, 0, 0, 0, destinationX, 0);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		Log.d("Touch EVENT", "event" + event.getAction());
	}

	/**
	 * Only xPixelOffset drives the result; the other values are just logged. The offset is turned
	 * into scene units with mRatioH, and the listed sprites move by the change since the last
	 * call. For example, going from 0 to -100 moves a LAYER4 sprite by -220 and a LAYER0 sprite by
	 * -100.
	 */
	private void calculateOffsetsChanged(final float xOffset,
			final float yOffset, final float xOffsetStep,
			final float yOffsetStep, int xPixelOffset,
			final int yPixelOffset) {
		float offsetFactor = mRatioH;
		xPixelOffset = (int) (xPixelOffset * offsetFactor);
		Log.d("offsetChanged", " " + xOffset + ", " + yOffset + ", "
				+ xOffsetStep + ", " + yOffsetStep + ", " + xPixelOffset
				+ ", " + yPixelOffset + "offsetFactor" + offsetFactor);
		this.parallaxBackground.setParallaxValue(xPixelOffset);
		this.parallaxForeground.setParallaxValue(xPixelOffset);
		this.autoParallaxForegroundFogOverlay.setParallaxValue(xPixelOffset);

		// Because movement is relative, every offset change must go through this method, or
		// mScrollOffset and the sprite positions drift apart.
		float delta = xPixelOffset - this.mScrollOffset;
		this.mScrollOffset = xPixelOffset;

		// scroll
		for (int i = 0; i < this.mScrollEntries.size(); i++) {
			ScrollEntry entry = this.mScrollEntries.get(i);
			float currentPos = entry.GetSprite().getX();
			entry.GetSprite()
					.setPosition(
							parallaxLayerSpeed((int) entry.GetDepth())
									* delta + currentPos,
							entry.GetSprite().getY());
		}

		// The sun/moon is placed from its start position each time, not moved by the change, so it
		// cannot drift.
		this.sunMoon.setPosition(
				this.sunMoon.getInitialX() + parallaxLayerSpeed(LAYER0)
						* xPixelOffset, this.sunMoon.getInitialY());

		// The snow and glitter systems get an absolute position at their layer's factor, matching
		// the sprites they overlap.
		this.mSnow2.SetPosition(parallaxLayerSpeed(LAYER2) * xPixelOffset);
		this.mSnow.SetPosition(parallaxLayerSpeed(LAYER4) * xPixelOffset);
		this.mGlitter.SetPosition(parallaxLayerSpeed(LAYER4) * xPixelOffset);
	}

}
