/*
 * Builds the drawing for one fare day from eight drawing elements: a bar, three date texts, a fare
 * text and three bitmaps. The constructor gives each element a fixed 16-value
 * TransitionableDrawingRect and registers it with the parent through addDrawingElement. set then
 * pushes one SakitokuFareData into every element, picks one color for the three date texts, and
 * chooses the resource id for the arrow element. All bitmap elements share the SparseArray passed
 * to the constructor. createBitmapResources builds that map once, keyed by resource id, from a
 * fixed list of drawables and mipmaps.
 */
package jp.co.norvolin.dom.sakitoku.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;

public class SakitokuDynamicTransitionDrawable extends DynamicTransitionDrawable {
    
    /**
     * Month, date and weekday texts; set always gives all three the same color.
     */
    DynamicTransitionDrawable.TextDrawingElement mMonthTextElement;
    DynamicTransitionDrawable.TextDrawingElement mDateTextElement;
    DynamicTransitionDrawable.TextDrawingElement mDayOfWeekTextElement;
    
    DynamicTransitionDrawable.FareTextDrawingElement mFareTextElement;
    
    DynamicTransitionDrawable.BarDrawingElement mBarDrawingElement;
    
    /**
     * Bitmap elements that receive resource ids from set and share the constructor's bitmap map.
     */
    DynamicTransitionDrawable.BitmapDrawingElement mGraphMonthElement;
    DynamicTransitionDrawable.BitmapDrawingElement mFareTypeIconElement;
    DynamicTransitionDrawable.BitmapDrawingElement mRightArrowIconElement;
    
    /**
     * Resolved once in the constructor, so set only chooses among three stored ints.
     */
    private int		mDateBlackTextColor;
    private int		mDateBlueTextColor;
    private int		mDateRedTextColor;
    
	/**
	 * The bitmap map is not copied here; the same reference is handed to each bitmap element.
	 */
	public SakitokuDynamicTransitionDrawable(Context context, SparseArray<Bitmap> bitmapSparseArray) {
    	super(context);
    	
    	mDateBlackTextColor = context.getResources().getColor(R.color.sakitoku_text_black);
    	mDateBlueTextColor = context.getResources().getColor(R.color.sakitoku_text_blue);
    	mDateRedTextColor = context.getResources().getColor(R.color.sakitoku_text_red);

    	// The integer after each rect differs by element: 0 for the bar, 1 for the month graph and
    	// 2 for every other element.
    	mBarDrawingElement = new BarDrawingElement(
    			new TransitionableDrawingRect( -1.0f, 6.0f, -1.0f, 1.0f,
    										   1.0f, -6.0f, 1.0f, -1.0f,
    										   -1.0f, 44.0f, -1.0f, 2.0f,
    										   1.0f, -20.0f, 1.0f, -2.0f
    										  ),0 , context
    										  );
        addDrawingElement(mBarDrawingElement);
        
    	mMonthTextElement = new TextDrawingElement(
    			new TransitionableDrawingRect( -1.0f, -22.0f, 0.0f, -3.0f,
 										   	   -1.0f, -22.0f, 0.0f, -3.0f, 
 										   	   -1.0f, 16.0f, 0.0f, -3.0f, 
 										   	   -1.0f, 16.0f, 0.0f, -3.0f
 										  ), 2, 8.5f, Paint.Align.RIGHT
    										  );
        addDrawingElement(mMonthTextElement);
        
    	// Date and weekday share rect values except the last of each group (0.0 and 2.5), and
    	// their alignments differ (RIGHT and LEFT).
    	mDateTextElement = new TextDrawingElement(
    			new TransitionableDrawingRect( -1.0f, -12.0f, 0.0f, 0.0f, 
 										   	   -1.0f, -12.0f, 0.0f, 0.0f, 
 										   	   -1.0f, 26.0f, 0.0f, 0.0f, 
 										   	   -1.0f, 26.0f, 0.0f, 0.0f
 										   	  ), 2, 16.0f, Paint.Align.RIGHT
    										  );
        addDrawingElement(mDateTextElement);
        
    	mDayOfWeekTextElement = new TextDrawingElement(
    			new TransitionableDrawingRect( -1.0f, -12.0f, 0.0f, 2.5f, 
 										   	   -1.0f, -12.0f, 0.0f, 2.5f, 
 										   	   -1.0f, 26.0f, 0.0f, 2.5f, 
 										   	   -1.0f, 26.0f, 0.0f, 2.5f
 										  ), 2, 8.5f, Paint.Align.LEFT
    										  );
        addDrawingElement(mDayOfWeekTextElement);
        
    	mFareTextElement = new FareTextDrawingElement(
    			new TransitionableDrawingRect( 1.0f, -14.0f, 0.0f, 0.0f, 
 										   	   1.0f, -14.0f, 0.0f, 0.0f, 
 										   	   1.0f, -56.0f, 0.0f, 0.0f, 
 										   	   1.0f, -56.0f, 0.0f, 0.0f
 										   	  ), 2, context, 18.0f, 12.0f
    										  );
        addDrawingElement(mFareTextElement);
        
    	mGraphMonthElement = new BitmapDrawingElement(
    			new TransitionableDrawingRect( 1.0f, -94.0f, 0.0f, -18.0f, 
									   		   1.0f, -14.0f, 0.0f, 18.0f, 
									   		   1.0f, -94.0f, 0.0f, -72.0f, 
									   		   1.0f, 298.0f, 0.0f, 72.0f
 										  ), 1, bitmapSparseArray
    										  );
        addDrawingElement(mGraphMonthElement);
        
    	mFareTypeIconElement = new BitmapDrawingElement(
    			new TransitionableDrawingRect( 1.0f, -10.0f, 0.0f, -2.0f, 
									   		   1.0f, -8.0f, 0.0f, 2.0f, 
									   		   1.0f, -50.0f, 0.0f, -12.0f, 
									   		   1.0f, -26.0f, 0.0f, 12.0f
									   		  ), 2, bitmapSparseArray
    										  );
        addDrawingElement(mFareTypeIconElement);
        
    	mRightArrowIconElement = new BitmapDrawingElement(
    			new TransitionableDrawingRect( 1.0f, 3.5f, 0.0f, -5.5f, 
									   		   1.0f, 14.5f, 0.0f, 5.5f, 
									   		   1.0f, -16.5f, 0.0f, -5.5f, 
									   		   1.0f, -5.5f, 0.0f, 5.5f
									   		  ), 2, bitmapSparseArray 
    										  );
        addDrawingElement(mRightArrowIconElement);
        
    }
    
    /**
     * sakitokuFareData must not be null, since every step reads its fields directly.
     */
    public void set(SakitokuFareData sakitokuFareData) {
    	
    	// Red is checked first, so isBlue requires !isRed. Example: holiday with dayOfWeek 7 gives
    	// red; non-holiday with dayOfWeek 7 gives blue; non-holiday with dayOfWeek 3 gives black.
    	boolean isRed = (sakitokuFareData.isHoliday || sakitokuFareData.dayOfWeek == 1) ;
    	boolean isBlue = !isRed && (sakitokuFareData.dayOfWeek ==  7) ;
    	
    	int color = isRed? mDateRedTextColor : isBlue? mDateBlueTextColor : mDateBlackTextColor;
    	
    	mMonthTextElement.set(sakitokuFareData.monthSlashText, color);
    	mDateTextElement.set(sakitokuFareData.dateText, color);
    	mDayOfWeekTextElement.set(sakitokuFareData.dayOfWeekText, color);
    	
    	// The fare text and bar elements take the whole data object rather than single fields.
    	mFareTextElement.set(sakitokuFareData);
    	
    	mGraphMonthElement.set(sakitokuFareData.graphMonthImageResId);
    	
    	mBarDrawingElement.set(sakitokuFareData);
    	
    	mFareTypeIconElement.set(sakitokuFareData.fareTypeIconResId);

    	// Any one of no data, sales ended or not accepted is enough to pass 0 instead of the arrow
    	// resource id.
    	mRightArrowIconElement.set(sakitokuFareData.isNoData || sakitokuFareData.isEndSales || !sakitokuFareData.isAccept?0:R.drawable.common_16px_btn_arrow_right);
    }
    

    /**
     * Keys by resource id; putting an id already present replaces the earlier bitmap.
     */
    private static void put(Context context, SparseArray<Bitmap> target, int resId) {
    	target.put(resId, getBitmap(context, resId));
    }
    
    /**
     * A BitmapDrawable returns its existing bitmap. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, with bounds set to the whole canvas.
     */
    private static Bitmap getBitmap(Context mContext, int resId) {
    	Drawable drawable = mContext.getResources().getDrawable(resId);
    	if (drawable instanceof BitmapDrawable) {
    		return ((BitmapDrawable) drawable).getBitmap();
    	} else {
    		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
    		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    		drawable.draw(canvas);
    		return bitmap;
    	}
    }

	/**
	 * Loads five fare type icons, twelve month graph images and the arrow icon into a new map. The
	 * arrow entry is the same id that set passes to the arrow element.
	 */
	public static SparseArray<Bitmap> createBitmapResources(Context context) {
		SparseArray<Bitmap> target = new SparseArray<Bitmap>();
		
    	put(context, target, R.drawable.common_24px_icon_sakitoku21);
    	put(context, target, R.drawable.common_24px_icon_sakitoku28);
    	put(context, target, R.drawable.common_24px_icon_sakitoku45);
    	put(context, target, R.drawable.common_24px_icon_sakitoku55);
    	put(context, target, R.drawable.common_24px_icon_sakitoku75);
    	
    	put(context, target, R.mipmap.graph_month_01);
    	put(context, target, R.mipmap.graph_month_02);
    	put(context, target, R.mipmap.graph_month_03);
    	put(context, target, R.mipmap.graph_month_04);
    	put(context, target, R.mipmap.graph_month_05);
    	put(context, target, R.mipmap.graph_month_06);
    	put(context, target, R.mipmap.graph_month_07);
    	put(context, target, R.mipmap.graph_month_08);
    	put(context, target, R.mipmap.graph_month_09);
    	put(context, target, R.mipmap.graph_month_10);
    	put(context, target, R.mipmap.graph_month_11);
    	put(context, target, R.mipmap.graph_month_12);
    	
    	put(context, target, R.drawable.common_16px_btn_arrow_right);
    	
    	return target;
	}


}
