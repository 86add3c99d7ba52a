/*
 * Edit text that lets callers append emoji images. Each insert method wraps a flag string in a
 * SpannableString carrying an ImageSpan, appends it and moves the cursor to the end. Images come
 * either from a drawable resource or from an assets file decoded to a bitmap, which is shrunk when
 * wider than 24 dp. removeLastInput deletes backwards from the cursor and treats a bracketed token
 * ending in ']' as one unit. The view registers itself as its own text watcher and editor action
 * listener; these callbacks only log, and record where the last change started.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.util.Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义插入表情的EditText
 */
public class FacesEditText extends EditText implements TextView.OnEditorActionListener, TextWatcher
{
    /**
     * Target edge in dp for asset images, converted to pixels on each insert using the caller's
     * context.
     */
    private final int IMG_DPI_WH = 24;// 尺寸
	/**
	 * Start offset of the latest edit, written by beforeTextChanged and read only by the log in
	 * removeLastInput.
	 */
	private int textChangeBeforeIndex;// 上次改变Text前的index
	private final String SQUARE_BRACKEDS_RIGHT="]";// 右中括号
    private final String SQUARE_BRACKEDS_LEFT="[";// 左中括号
    
	public FacesEditText(Context context)
	{
		super(context);
		// Both constructors register the view with itself, so the watcher and editor callbacks run
		// whether the view is built in code or from XML.
		this.addTextChangedListener(this);
		this.setOnEditorActionListener(this);
	}
	
	public FacesEditText(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.addTextChangedListener(this);
		this.setOnEditorActionListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	
	/** 插入表情 */
	public void insertFaceImg(int faceImgId, String flag)
	{
	    SpannableString ss = new SpannableString(flag);
	    Drawable d = getResources().getDrawable(faceImgId);
	    // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set to
	    // the intrinsic size before wrapping.
	    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	    // The span covers the whole flag, so the flag characters stay in getText() while the image
	    // shows in their place; removeLastInput scans that text for brackets.
	    ss.setSpan(span, 0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

	    this.append(ss);
	    
	    // The cursor is put after the appended text, so the next insert and removeLastInput act
	    // from the end.
	    setCursorLast();
	}
	
	// 从assets内获得图片
	private Bitmap getImageFromAssetsFile(String fileName, Context context)
	{
	    // Stays null when the asset cannot be opened; the IOException is only printed.
	    Bitmap image = null;
	    AssetManager am = context.getResources().getAssets();
	    try
	    {
	        InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }

	    return image;

	}
	
	/** 插入图标 */
	public void insertIcon(Context context,String iconPath, String flag)
	{
	    // Downscaling happens only when the bitmap is wider than the dp size in pixels. For
	    // example, if dipToPx returns 72, a 96 px-wide image goes through Tools.lessenBitmap at 72
	    // by 72, while a 64 px-wide one is used as is.
	    Bitmap bitmap = getImageFromAssetsFile(iconPath, context);
	    int wh = Tools.dipToPx(context, IMG_DPI_WH);
	    Bitmap bm = null;
	    if(bitmap.getWidth() > wh)
	    bm = Tools.lessenBitmap(bitmap,wh,wh);
	    ImageSpan imageSpan=null;
	    if(bm != null)
	        imageSpan = new ImageSpan(context, bm);
	    else
	        imageSpan = new ImageSpan(context, bitmap);
	    
	    SpannableString spannableString = new SpannableString(flag);
	    spannableString.setSpan(imageSpan, 0, flag.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    this.append(spannableString);
	    
	    setCursorLast();
	}
	
	/** 插入表情 */
	public void insertFaceImg(Context context, String imgPath, String flag)
	{
	    // Same decode, shrink, span and append steps as insertIcon.
	    Bitmap bitmap = getImageFromAssetsFile(imgPath, context);
	    int wh = Tools.dipToPx(context, IMG_DPI_WH);
	    Bitmap bm = null;
	    if(bitmap.getWidth() > wh)
	    bm = Tools.lessenBitmap(bitmap,wh,wh);
	    ImageSpan imageSpan=null;
	    if(bm != null)
    	    imageSpan = new ImageSpan(context, bm);
	    else
	        imageSpan = new ImageSpan(context, bitmap);
	    
	    SpannableString spannableString = new SpannableString(flag);
	    spannableString.setSpan(imageSpan, 0, flag.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    this.append(spannableString);
	    
	    setCursorLast();
	}
	
	private void setCursorLast(){
	    // length() is the end of the whole text, so the selection collapses to a cursor after the
	    // last character.
	    int position = length();
	    Editable etext = getText();
	    Selection.setSelection(etext, position);
	}
	
	// 删除最后输入的内容
	public void removeLastInput(){
        // Deletion works back from the selection start, not from the text end; at offset 0 there
        // is nothing before the cursor to remove.
        int indexEnd = this.getSelectionStart();
        if(indexEnd == 0) return;
        Editable etext = getText();
        String beforeText = etext.toString().substring(0,indexEnd);
        
        // A ']' just before the cursor marks a token, so the loop widens a suffix one character at
        // a time until it begins with '['. Example: with 'hi[ok]' and the cursor at 6, the loop
        // stops at i=4 and the delete removes offsets 2 to 6, which is '[ok]'.
        if(beforeText.endsWith(SQUARE_BRACKEDS_RIGHT)){
            int i = 0;
            int lenght = beforeText.length();
            String subStr = null;
            for( ; ;){
                i++;
                subStr = beforeText.substring(lenght - i);  // 以倒数第一个为截点，分多次截取
                if (subStr.startsWith(SQUARE_BRACKEDS_LEFT))
                    break;
                else
                if(i >= lenght){
                    // No '[' before the cursor, so only the ']' itself is removed.
                    i = 1;
                    break;
                }
            }
            
            if (i == 2 && subStr.startsWith(SQUARE_BRACKEDS_LEFT)){
                    i--;
            }
            
            etext.delete(indexEnd-i, indexEnd);// 删除光标分所截的区域的文字
        }else{
            // Any other last character is removed on its own.
            etext.delete(indexEnd - 1, indexEnd);
        }
        
        Log.i(FacesEditText.this.getClass().getName()+"removeLastInput() ", " textChangeBeforeIndex="+textChangeBeforeIndex+ " indexEnd="+indexEnd);
    }
	 
	@Override
	public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
	{
		Log.i(FacesEditText.this.getClass().getName(),"v="+v.getText().toString()+" actionId="+actionId+" event="+event);
		
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count)
	{
		
		Log.i(FacesEditText.this.getClass().getName()+" onTextChanged()","s="+s.toString()+" start="+start+" before="+before+" count="+count);
	}

	@Override
	public void afterTextChanged (Editable s)
	{}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after)
	{
		// Only the start offset is kept; the other values are just logged.
		textChangeBeforeIndex = start;
		Log.i(FacesEditText.this.getClass().getName()+" beforeTextChanged()","s="+s.toString()+" start="+start+" before="+after+" count="+count);
	}
    
}
