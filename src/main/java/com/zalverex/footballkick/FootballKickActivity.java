/*
 * Hosts a native game and gives its code static entry points for device and locale queries, polled
 * back and home key flags, pooled on-screen text fields, text rendered into pixel buffers, and one
 * embedded web view. Every static method goes through activityInstance, which onCreate sets, so
 * none of them may be called before the activity is created. View work is posted with
 * runOnUiThread, and the runnables run in the order they are posted. createText and
 * getTextFromHandle wait for the UI thread to answer, so they must be called from some other
 * thread. Text fields are known by integer handles kept in s_array_txt, and removed ones wait
 * hidden in s_hidden_txt until they are reused.
 */
package com.zalverex.footballkick;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalverex.SampleApp.GL2JNIActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class FootballKickActivity extends GL2JNIActivity {	
	private final static String TAG = "Activity";
	/**
	 * Set by onBackPressed and read-and-cleared by GetandResetBackKey, so the game polls for the
	 * key instead of receiving an event.
	 */
	public boolean m_backPressed = false;
	public boolean m_HomePressed = false;
	private Locale m_locale;
	static String txtString;
	/**
	 * Null until onCreate runs; every static method dereferences it.
	 */
	private static FootballKickActivity activityInstance = null;
	/**
	 * Maps each live handle, starting at 1, to its field; a handle is removed here when RemoveEdit
	 * hides the field.
	 */
	static HashMap<Integer, EditText> s_array_txt = new HashMap<Integer, EditText>(); 
	/**
	 * Handoff slot between AddNewText on the UI thread and createText polling on the caller
	 * thread; volatile so the polling loop sees the write.
	 */
	public static volatile EditText newTextToAdd = null;
	/**
	 * Hidden fields left by RemoveEdit; createText takes from the front before it builds a new
	 * one.
	 */
	static ArrayList<EditText> s_hidden_txt = new ArrayList<EditText>(); 
	/**
	 * Completion flag for getTextFromHandle: cleared before the read is posted and set by the
	 * runnable once the text is stored.
	 */
	static AtomicBoolean uiThreadready = new AtomicBoolean();
	WebView m_webView;

	public FootballKickActivity()
	{        	
		this.setLibName("footballkick");
	}

	@Override
	protected void startGame()
	{
		startGame(false);			
	}
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    activityInstance = this;
	    
	    Resources res = getResources();  
	    Configuration cfg = res.getConfiguration();	    
	    // The locale is read once here, and GetLocaleLang and GetLocaleCountry report this value.
	    m_locale = cfg.locale;
	  }
	@Override
    protected void onPause(){
		super.onPause();
		SoundUtils.releaseSoundRes(0, true);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // While the activity is resumed, the volume keys adjust the music stream; onStop puts back
	    // the default stream.
	    setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);  
    }
	@Override
	protected void onStop() {
	    super.onStop();
	    setVolumeControlStream(android.media.AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
	public static void QuitGame()
	{
		 int pid = android.os.Process.myPid();
		 // The activity is finished, then this process is killed by its own pid.
		 activityInstance.finish();
        android.os.Process.killProcess(pid);
	}
	public static boolean GetandResetBackKey()
	{
		// Read then clear, so each press is reported to exactly one poll.
		boolean back = activityInstance.m_backPressed;
		activityInstance.m_backPressed = false;
		return back;
	}
	public static boolean GetandResetHomeKey()
	{
		boolean home = activityInstance.m_HomePressed;
		activityInstance.m_HomePressed = false;
		return home;
	}

	public static String GetLocaleLang()
	{
		return activityInstance.m_locale.getLanguage();
	}
	
	public static String GetLocaleCountry()
	{
		return activityInstance.m_locale.getCountry();
	}

    public static String GetDeviceType() {
		return android.os.Build.MODEL;
	}

    public static String getDeviceManufacturer() {
    	return android.os.Build.MANUFACTURER;
    }
    
    public static String getOsVersion()
    {
    	return android.os.Build.VERSION.RELEASE;
    }
	@Override
	public void onBackPressed()
	{
		// super is not called, so the back key never closes the activity by itself; it only raises
		// the flag.
		m_backPressed = true;
	}
	public void onUserLeaveHint()
	{
		// The platform calls this when the user leaves through the home key, so the game learns of
		// it by polling GetandResetHomeKey.
		m_HomePressed = true;
	}
	
	public static void openLink(String link) {

		Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)); 
		activityInstance.startActivity(fIntent); 

	}


	public static byte[] getDeviceToken()
	{
		// Fallback order: ANDROID_ID, then the telephony device id, then Installation.id; the
		// first non-empty one wins, converted to bytes with the default charset.
		byte[] devicetoken = null;
		String androidId = Settings.Secure.getString(activityInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		//the fixed id 9774d56d682e549c is not accepted as a device id
		if(androidId != null && !androidId.equals("9774d56d682e549c") && androidId.length() > 0)
			devicetoken = androidId.getBytes();
		if(devicetoken == null)
		{
			TelephonyManager tm = (TelephonyManager) activityInstance.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceid = tm.getDeviceId();
			if(deviceid != null && deviceid.length() > 0)
				devicetoken = deviceid.getBytes();
		}
		if(devicetoken == null)
			devicetoken = Installation.id(activityInstance);
		
		return devicetoken;
	}
	
	public static String getVersionString()
	{
		// Stays null when the package lookup fails, so callers can receive null.
		String version = null;
	    try {
	        final PackageInfo pi = activityInstance.getPackageManager().getPackageInfo(activityInstance.getPackageName(), 0);
	        version = pi.versionName;
	    } catch (final PackageManager.NameNotFoundException e) {
	        Log.e(TAG, "failed to get version number");     
	    }
	    return version;
	}

	/**
	 * Builds a new transparent field on the UI thread and publishes it through newTextToAdd.
	 */
	static class AddNewText implements Runnable{
		@Override
		public void run() {
			// Set up before it is published: the waiting game thread takes it and clears the field.
			EditText txt = new EditText(activityInstance);
			txt.setBackgroundColor(Color.TRANSPARENT);
			txt.setPadding(5, 0, 5, 0);
			newTextToAdd = txt;
		}
	}
	/**
	 * Wraps the field in its own window-sized RelativeLayout, so the margins set later place it at
	 * absolute window coordinates; the cast in SetEditPosRunnable relies on these RelativeLayout
	 * params.
	 */
	static class AttachEditView implements Runnable{
		EditText txt;
		private int width;
		private int height;
		public AttachEditView(EditText t, int w, int h)
		{
			txt = t;
			width = w;
			height = h;
		}
		@Override
		public void run() {
			RelativeLayout layout = new RelativeLayout( activityInstance );
			txt.setLayoutParams( new RelativeLayout.LayoutParams( width, height) );  
			layout.addView( txt );  
			WindowManager.LayoutParams windowsize=activityInstance.getWindow().getAttributes();   
			RelativeLayout.LayoutParams param;   
			param=new RelativeLayout.LayoutParams(windowsize.width,windowsize.height);   
			activityInstance.addContentView(layout, param);
		}
	}
	public static int createText(int x, int y, int width, int height, boolean ispwd, final String placeholder,final boolean isFirstResponder, final int kType){
	
		EditText txt = null;
		// A pooled field is cleared and shown again; both steps are posted to the UI thread.
		if(s_hidden_txt.size() > 0)
		{
			txt = s_hidden_txt.get(0);
			SetEditText(txt, "");
			setEditVisible(txt, true);
			s_hidden_txt.remove(0);
		}
		else
		{
			activityInstance.runOnUiThread(new AddNewText());
	        // Polls every 20 ms until the UI thread has published the field.
	        while(newTextToAdd == null)
	        {
	        	SystemClock.sleep(20);//wait for UI thread
	        }
	        txt = newTextToAdd;
	        newTextToAdd  = null;
			// Posted before the input-type and position runnables, so the field is attached with
			// RelativeLayout params before setEditPos reads them.
			activityInstance.runOnUiThread(new AttachEditView(txt, width, height));
		}
		// A password field ignores kType; otherwise kType 0 gives plain text and any other value a
		// numeric keyboard.
		class SetEditInputType implements Runnable{
			EditText txt;
			private boolean ispwd;
			private String placeholder;
			private boolean isFirstResponder;
			private int kType;
			
			public SetEditInputType(EditText t, boolean isp, String p, boolean isr, int k)
			{
				txt = t;
				ispwd = isp;
				placeholder = p;
			    isFirstResponder  = isr;
			    kType =k;
			}
			@Override
			public void run() {
				//set inputtype password/normal
				if(ispwd)
				{
					txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} 
				else
				{
					if(kType == 0)
						txt.setInputType(InputType.TYPE_CLASS_TEXT);
					else
						txt.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				
				//set placeholder
				
				txt.setHint(placeholder);
			}
			
		}
		activityInstance.runOnUiThread(new SetEditInputType(txt, ispwd, placeholder, isFirstResponder, kType));
		setEditPos(txt, x, y, width, height);
		
		
		Integer index;
		// Finds the lowest free handle from 1 upward; with 1, 2 and 3 in use and 2 removed, the
		// next field gets 2. A handle is never 0.
		for(index = 1; s_array_txt.containsKey(index); index++)
		{
			
		}
		s_array_txt.put(index,txt);
		
		return index;
	}
	
	public static void moveEdit(int handle, int x, int y, int width, int height) {
		EditText txt;
		txt=s_array_txt.get(handle);
		if(txt == null)
		{
			Log.e(TAG, "moveEdit can't find txt edit " + handle);
			return;
		}
		setEditPos(txt, x, y, width, height);
	}
	/**
	 * Sets the margins from the window's top-left corner and the text size in pixels equal to the
	 * height, so a field 40 high shows 40 px text.
	 */
	private static void setEditPos(EditText t, int x, int y, int width, int height)
	{
		class SetEditPosRunnable implements Runnable{
			EditText txt;
			private int x;
			private int y;
			private int width;
			private int height;
			
			public SetEditPosRunnable(EditText t, int x2, int y2, int width2, int height2)
			{
				txt = t;
				x = x2;
				y = y2;
				width = width2;
				height = height2;

			}
			@Override
			public void run() {
				RelativeLayout.LayoutParams param;
				param=(RelativeLayout.LayoutParams) txt.getLayoutParams();
				param.leftMargin = x;
				param.topMargin = y;
				param.width = width;
				param.height = height;
				txt.setLayoutParams(param); 

				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
			}
			
		}
		activityInstance.runOnUiThread(new SetEditPosRunnable(t, x, y, width, height));

	}
	private static void setEditVisible(EditText t, boolean showEdit)
	{
		class SetEditVisibleRunnable implements Runnable{
			EditText txt;
			private boolean visible;
			
			public SetEditVisibleRunnable(EditText t, boolean visibl)
			{
				txt = t;
				visible = visibl;

			}
			@Override
			public void run() {
				// GONE also drops the field from layout, so a hidden field takes no space.
				txt.setVisibility(visible?View.VISIBLE:View.GONE);
			}
			
		}
		activityInstance.runOnUiThread(new SetEditVisibleRunnable(t, showEdit));

	}
	/**
	 * Synchronized, so a string written on the UI thread is seen by the thread waiting in
	 * getTextFromHandle.
	 */
	synchronized static public void settxtString(String s)
	{
		txtString = s;
	}
	synchronized static String gettxtString()
	{
		return txtString;
	}
	public static String getTextFromHandle(int handle) {
		EditText txt;
		txt=s_array_txt.get(handle);
		if(txt == null)
		{
			Log.e(TAG, "getTextFromHandle can't find txt edit " + handle);
			return "";
		}
		// Cleared before posting, so a true value left from an earlier call can't end this wait
		// early.
		uiThreadready.set(false);
		class ReadTextRunnable implements Runnable{
			EditText txt;
			
			public ReadTextRunnable(EditText t)
			{
				txt = t;

			}
			@Override
			public void run() {
				settxtString(txt.getText().toString());
				uiThreadready.set(true);
			}
			
		}
		activityInstance.runOnUiThread(new ReadTextRunnable(txt));
		// Spins without sleeping until ReadTextRunnable has run on the UI thread.
		while(!uiThreadready.get())
		{}
		return gettxtString();
	}
	public static void RemoveEdit(int handle) {
		EditText txt;
		txt=s_array_txt.get(handle);
		if(txt == null)
		{
			Log.e(TAG, "RemoveEdit can't find txt edit " + handle);
			return;
		}
		// The handle becomes free for createText, while the field stays attached, hidden, in the
		// pool.
		s_array_txt.remove(Integer.valueOf(handle));
		s_hidden_txt.add(txt);
		setEditVisible(txt, false);
	}
	/**
	 * An unknown handle is logged and ignored, as in the other handle-based methods.
	 */
	public static void SetEditText(int handle, String text) {
		EditText txt;
		txt=s_array_txt.get(handle);
		if(txt == null)
		{
			Log.e(TAG, "SetEditText can't find txt edit " + handle);
			return;
		}
		SetEditText(txt,text);

	}
	private static void SetEditText(EditText t, String text)
	{
		class SetEditTextRunnable implements Runnable{
			EditText txt;
			private String text;
			
			public SetEditTextRunnable(EditText t, String set_text)
			{
				txt = t;
				text = set_text;

			}
			@Override
			public void run() {
				txt.setText(text);
			}
			
		}
		activityInstance.runOnUiThread(new SetEditTextRunnable(t, text));
	}
	public static void showEdit(int handle, boolean b) {
		EditText txt;
		txt=s_array_txt.get(handle);
		if(txt == null)
		{
			Log.e(TAG, "showEdit can't find txt edit " + handle);
			return;
		}
		setEditVisible(txt, b);
	}
	
	/**
	 * Returns {width, height} of the HTML-parsed text as laid out in maxLineWidth pixels; -1 means
	 * the natural one-line width rounded up, so 120.3 becomes 121.
	 */
	public static int[] getStringSizeWithSystemFont(String text,float fontSize, int maxLineWidth)
    {
		int size[] = new int[2];
		
        Spanned s = Html.fromHtml(text);
            
        Spannable wordToSpan = new SpannableString(s);
        
        TextPaint tp = new TextPaint();
        tp.setTextSize(fontSize);
        tp.setAntiAlias(true);
        
        if(maxLineWidth == -1)
        {
        	maxLineWidth = (int) Math.ceil(tp.measureText(s,0,s.length()));
        }
       
        // Line spacing multiplier 1 and extra spacing 0, without font padding, matching the layout
        // used for rendering.
        StaticLayout sl = new StaticLayout(wordToSpan, tp ,maxLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
 
        size[0] = sl.getWidth();
        size[1] = sl.getHeight();
        
        return size;
    }
	
	/**
	 * Draws the text into a bitmap whose sides are the next powers of two, reports those sizes
	 * through width[0] and height[0], and copies exactly data.length bytes of pixels, so data may
	 * be at most width*height*4 bytes long.
	 */
	public static void getStringTextureWithSystemFont(String text, float fontSize, int strwidth, int strheight, int[] width, int[] height, int color, boolean multiLine, boolean isHCenter, byte[] data)
    {
        width[0] = ccNextPOT(strwidth);
        height[0] = ccNextPOT(strheight);
        
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        // Alpha is always 255 and only the low 24 bits of color are used: 0xFF8000 gives r=255,
        // g=128, b=0.
        textPaint.setARGB(255, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        Spanned s = Html.fromHtml(text);
        // Single-line text is cut with an ellipsis to fit strwidth, not wrapped.
        if(!multiLine)
        	s = (Spanned) TextUtils.ellipsize(s, textPaint, strwidth, TextUtils.TruncateAt.END);
        Spannable wordToSpan = new SpannableString(s);
        StaticLayout layout = new StaticLayout(wordToSpan, textPaint, strwidth, isHCenter?Layout.Alignment.ALIGN_CENTER:Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

    	Bitmap newbmp = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newbmp);
    	
    	// Cleared to transparent, so only the glyphs carry alpha in the copied pixels.
    	newbmp.eraseColor(Color.TRANSPARENT);
    	layout.draw(canvas);
    	
    	final ByteBuffer buf = ByteBuffer.allocate(width[0] * height[0] * 4);
    	newbmp.copyPixelsToBuffer(buf);
    	buf.rewind();
    	buf.get(data);
        
        return;
    }
	
	/**
	 * Spreads the highest set bit of x-1 into all lower bits, then adds 1: 100 gives 99, which
	 * becomes 127 and then 128; 64 stays 64; 0 gives -1, then 0.
	 */
	static int ccNextPOT(int x)
	{
	    x = x - 1;
	    x = x | (x >> 1);
	    x = x | (x >> 2);
	    x = x | (x >> 4);
	    x = x | (x >> 8);
	    x = x | (x >> 16);
	    return x + 1;
	}
	
	public static void createWebWindow(String url, int x, int y, int width, int height)
	{
		// The web view is built or moved on the UI thread through ShowWebView.
		activityInstance.runOnUiThread(new ShowWebView(activityInstance, url, x, y, width, height));
	}
	public static void closeWebWindow()
	{
		activityInstance.runOnUiThread(new Runnable()
		{

			@Override
			public void run() {
				activityInstance.onCloseWebWindow();
			}
		});
		
	}
    private static class ShowWebView implements Runnable {
        FootballKickActivity mActivity = null;
        int m_x = 0;
        int m_y = 0;
        int m_w = 0;
        int m_h = 0;
        String m_url;
        ShowWebView(FootballKickActivity activity, String url, int x, int y, int w, int h)
        {
        	mActivity = activity;
			m_x = x;
			m_y = y;
			m_w = w;
			m_h = h;
			m_url = url;
        }

        @Override
        public void run() {
            mActivity.onShowWebView(m_url, m_x, m_y, m_w, m_h);
        }
    }
    /**
     * Runs on the UI thread; one web view is made on the first call and reused after that, and
     * each call repositions it and loads the url.
     */
    public void onShowWebView(String url, int x, int y, int w, int h)
    {
    	if(m_webView == null)
    	{
    		m_webView = new WebView(this);
			RelativeLayout layout = new RelativeLayout( this );
			m_webView.setLayoutParams( new RelativeLayout.LayoutParams( w, h) );  
			layout.addView( m_webView );  
			WindowManager.LayoutParams windowsize=activityInstance.getWindow().getAttributes();   
			RelativeLayout.LayoutParams param;   
			param=new RelativeLayout.LayoutParams(windowsize.width,windowsize.height);   
			activityInstance.addContentView(layout, param);
			Log.i(TAG,"create web view on " + Integer.toString(x) + " " + Integer.toString(y) + " " + Integer.toString(w) + " " + Integer.toString(h));
    	}
    	else
    	{
    		Log.i(TAG,"move web view on " + Integer.toString(x) + " " + Integer.toString(y) + " " + Integer.toString(w) + " " + Integer.toString(h));
    		// Shows it again after onCloseWebWindow has hidden it.
    		m_webView.setVisibility(View.VISIBLE);
    	}
		RelativeLayout.LayoutParams param;
		param=(RelativeLayout.LayoutParams) m_webView.getLayoutParams();
		param.leftMargin = x;
		param.topMargin = y;
		param.width = w;
		param.height = h;
		m_webView.setLayoutParams(param); 
	    m_webView.loadUrl(url);
    }
    public void onCloseWebWindow()
    {
    	if(m_webView != null)
    	{
    		// Hidden rather than removed, so the next createWebWindow reuses the same view.
    		m_webView.setVisibility(View.INVISIBLE);
    	}
    }
}
