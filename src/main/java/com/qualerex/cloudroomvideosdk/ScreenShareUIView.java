/*
 * A LinearLayout that holds one inner View, which shows a shared screen image scaled to fit and
 * centered, with annotation strokes drawn over it. While attached, the inner view listens to the
 * meeting callback: screen-data notifications post a fetch of the decoded image to the main
 * thread, a bitmap of a new size drives the scale and relayout, and mark events fill one shared
 * list of mark records. While marking is enabled, touches build a stroke in bitmap coordinates
 * that is packed into a byte layout on release, sent to the meeting and added to the local list.
 * Drawing and touch handling convert between bitmap and view coordinates through one scale factor.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.tool.AndroidTool;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class ScreenShareUIView extends LinearLayout{
    private static final String TAG = "ScreenShareUIView";
    /**
     * Colors only the stroke currently being drawn; each stored mark is drawn with its own color
     * field.
     */
    private int mMarkColor = Color.RED;

    public ScreenShareUIView(Context context) {
        super(context);
        initScreenShareView();
    }

    public ScreenShareUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenShareView();
    }

    public ScreenShareUIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenShareView();
    }

    /***********************************************************************************
     * 添加屏幕共享图像显示的Layout
     **********************************************************************************/
    private void initScreenShareView(){
        // The inner view fills this layout at first; updateShowSize later shrinks and centers it
        // to the bitmap's aspect ratio.
        this.addView(new ScreenShareView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getMarkColor() {
        return mMarkColor;
    }

    public void setMarkColor(int mMarkColor) {
        this.mMarkColor = mMarkColor;
    }

    /**
     * The ordinal is the job-type value in byte 0 of mark data, so reordering constants changes
     * the encoding; only JS_PEN is ever drawn.
     */
    private enum JobType {
        JS_NULL,
        JS_PEN,
        JS_BOLDPEN,
        JS_LINE,
        JS_ARROWLINE,
        JS_RECT,
        JobType_BUTT
    }

    @SuppressLint("DrawAllocation")
    private class ScreenShareView extends View {

        public ScreenShareView(Context context) {
            super(context);
            this.init();
        }

        public ScreenShareView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.init();
        }

        public ScreenShareView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.init();
        }

        private void init(){
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);//设置空心
            mPaint.setAntiAlias(true);
            // One dip is converted to pixels, so the stroke width stays the same on different
            // screen densities.
            mPaint.setStrokeWidth(AndroidTool.dip2px(getContext(),1));
        }

        /******************************************************************************************
         *       会议相关处理
         ******************************************************************************************/
        private Handler mMainHandler = new Handler();

        //标注相关
        private ArrayList<ScreenMarkData> mAllMarkDatas = new ArrayList<>();
        /**
         * Sequence number stamped on each locally sent mark; as a short it wraps from 32767 to
         * -32768.
         */
        private short mUseridSN = 0;
        /**
         * Points of the stroke in progress, stored in bitmap coordinates; emptied on touch-down
         * and after touch-up.
         */
        private ArrayList<PointF> mMarkingPath = new ArrayList<>();
        private boolean mMarkEnable = false;
        private void setMarkEnable(boolean enable){
            this.mMarkEnable = enable;
            // The listener is attached only while marking is enabled and detached otherwise, and
            // the listener also checks the flag itself.
            this.setOnTouchListener(this.mMarkEnable? this.mOnTouchListener : null);
        }


        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registering on attach and unregistering on detach ties meeting events to the view's
            // time on screen.
            QualerexVideoMeeting.getInstance().registerCallback(this.mCallback);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            QualerexVideoMeeting.getInstance().unregisterCallback(this.mCallback);
        }

        /**
         * Stored marks and the in-progress stroke are painted only while this is true, and only if
         * a bitmap exists.
         */
        private boolean mMarkStarted = false;
        private boolean mScreenShareStarted = false;
        private Bitmap mScreenBitMap = null;
        /**
         * Factor from bitmap pixels to view pixels: a bitmap point x is drawn at x * mShowScale,
         * and a touch at x is stored as x / mShowScale.
         */
        private float mShowScale = 1f;
        private Paint mPaint = null;

        /**
         * When set, onDraw skips the background, the bitmap and the stored marks and paints only
         * the stroke in progress.
         */
        private boolean mBRedrawMarking = false;
        private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        @Override
        protected void onDraw(Canvas canvas) {

            if(!this.mBRedrawMarking) {
                // Without a bitmap the view shows only this black fill.
                canvas.drawColor(Color.BLACK);
            }

            canvas.setDrawFilter(mPaintFlagsDrawFilter);

            if(this.mScreenBitMap != null) {
                if(!this.mBRedrawMarking) {
                    Rect rectSrc = new Rect(0, 0, this.mScreenBitMap.getWidth(), this.mScreenBitMap.getHeight());
                    // The whole bitmap is stretched into the view bounds; because updateShowSize
                    // gives the view the bitmap's aspect ratio, the image is not distorted.
                    Rect rectDst = new Rect(0, 0, this.getWidth(), this.getHeight());
                    canvas.drawBitmap(this.mScreenBitMap, rectSrc, rectDst, null);
                }
                if (this.mMarkStarted) {
                    if(!this.mBRedrawMarking) {
                        this.drawAllMark(canvas);
                    }
                    this.drawMarkingPath(canvas); //正在标注
                }
            }

            super.onDraw(canvas);

        }

        private void drawMarkingPath(Canvas canvas){
            if(canvas == null) return;
            // A path needs at least two points, so a bare touch-down draws nothing.
            if(this.mMarkingPath.size() <= 1) return;

            this.mPaint.setColor(getMarkColor());
            Path path = new Path();
            PointF oldPoint = null;
            for (PointF point : this.mMarkingPath) {
                float x = this.posCover(mShowScale, point.x);
                float y = this.posCover(mShowScale, point.y);
                if (oldPoint == null){
                    path.moveTo(x, y);
                }else {
                    float oldx = this.posCover(mShowScale, oldPoint.x);
                    float oldy = this.posCover(mShowScale, oldPoint.y);
                    // Each earlier point becomes the control point and the curve ends at the
                    // midpoint; for points (0,0) then (10,20) at scale 1 this is quadTo(0,0,5,10),
                    // which smooths the stroke.
                    path.quadTo(oldx, oldy, (x + oldx) / 2, (y + oldy) / 2);
                }
                oldPoint = point;
            }
            canvas.drawPath(path,this.mPaint);
        }

        private float mousePosX(byte[] array, int cur){
            // Point i takes 4 bytes after the 3-byte header, with x at offset 3 + 4i and y two
            // bytes later, so i = 2 reads x at bytes 11-12 and y at 13-14; the result is scaled
            // into view pixels.
            return this.mShowScale * (this.byteArray2Short(array,3 + cur * 4));
        }

        private float mousePosY(byte[] array, int cur){
            return this.mShowScale * (this.byteArray2Short(array, 5 + cur * 4));
        }

        private short byteArray2Short(byte[] cmdSequence, int index) {
            // Masking with 0xFF stops sign extension of each byte; bytes 0x01 and 0x2C give 300,
            // and a high byte of 0x80 or more gives a negative short.
            short high = (short)(cmdSequence[index] & 0x00FF);
            short low = (short)(cmdSequence[index + 1] & 0x00FF);
            return (short) ( high << 8 | low);
        }

        private void drawAllMark(Canvas canvas) {
            for (ScreenMarkData data : this.mAllMarkDatas) {
                drawMark(canvas, data);
            }
        }

        private void drawMark(Canvas canvas, ScreenMarkData data){
            if(canvas == null) return;
            // Rejects records shorter than the 3-byte header of job type and point count.
            if(data == null || data.mousePosSeq == null || data.mousePosSeq.length < MarkJobField.MARKFIELD_JOBPOINTS) return;
            int jobTypeIndex = data.mousePosSeq[MarkJobField.MARKFIELD_JOBTYPE];
            // Values outside the enum are skipped; JobType_BUTT passes this check but matches no
            // case, so nothing is drawn for it.
            if(jobTypeIndex < 0 || jobTypeIndex >= JobType.values().length) return;
            JobType jobType = JobType.values()[jobTypeIndex];
            mPaint.setColor(data.color);
            // Only JS_PEN draws; every other job type leaves the canvas unchanged.
            switch (jobType){
                case JS_NULL:
                    break;
                case JS_PEN:
                    this.drawPenMark(canvas, mPaint, data);
                    break;
                case JS_BOLDPEN:
                    break;
                case JS_LINE:
                    break;
                case JS_ARROWLINE:
                    break;
                case JS_RECT:
                    break;
            }

        }

        // 标注数据栏位偏移(byte)
        private class MarkJobField{
            /**
             * Byte offsets in mousePosSeq: type at 0, big-endian point count at 1-2, then 4 bytes
             * per point (x high, x low, y high, y low).
             */
            public static final int MARKFIELD_JOBTYPE = 0;							//笔迹类型（JobType）
            public static final int MARKFIELD_POINTCOUNT = 1;							//点数（2字节）
            public static final int MARKFIELD_JOBPOINTS = 3;							//点坐标序列
        }

        private void drawPenMark(Canvas canvas, Paint paint, ScreenMarkData data) {
            // The count is checked against the buffer length before any point is read, so a record
            // claiming 3 points needs at least 3 + 3*4 = 15 bytes.
            short nPointCount = this.byteArray2Short(data.mousePosSeq, MarkJobField.MARKFIELD_POINTCOUNT);
            if (nPointCount <= 1) return;
            if (data.mousePosSeq.length < MarkJobField.MARKFIELD_JOBPOINTS + (int) nPointCount * 4) return;
            Path path = new Path();
            float sx = -1, sy = -1, ex, ey;
            for (int i = 0; i < nPointCount - 1; i++) {

                float x = this.mousePosX(data.mousePosSeq, i);
                float y = this.mousePosY(data.mousePosSeq, i);
                // The first points start the path with moveTo; each later point adds a curve whose
                // control point is the previous point and whose end is the midpoint between them.
                if (i <= 1){
                    path.moveTo(x, y);
                }
                else{
                    ex = (sx + x) / 2;
                    ey = (sy + y) / 2;
                    path.quadTo(sx, sy, ex, ey);
                    if (i >= nPointCount - 1){
                        path.quadTo(ex, ey, x, y);
                    }
                }
                sx = x;
                sy = y;
            }
            canvas.drawPath(path, paint);
        }

        private void updateShowSize(){
            // Without a bitmap there is no aspect ratio, so the scale keeps its last value.
            if(this.mScreenBitMap == null) return;

            this.mShowScale = 1f;
            View parentView = (View) this.getParent();
            parentView.getWidth(); parentView.getHeight();
            // Each scale is the parent size divided by the bitmap size, for example parent
            // 1080x1920 and bitmap 1920x1080 give scaleW 0.5625 and scaleH about 1.78.
            float scaleW = ((float)parentView.getWidth())/this.mScreenBitMap.getWidth();
            float scaleH = ((float)parentView.getHeight())/this.mScreenBitMap.getHeight();
            // When both ratios are equal the bitmap already fits the parent exactly, so only the
            // scale changes and no relayout happens.
            if(scaleW == scaleH){
                this.mShowScale = scaleW;
            }else{

                int showW = 0, showH = 0;
                // The smaller ratio wins so the whole image fits; in the example above, scaleW is
                // used, which gives 1080x607 centered at top (1920-607)/2 = 656.
                if(scaleW > scaleH){
                    this.mShowScale = scaleH;
                    showW = (int)(this.mScreenBitMap.getWidth() * scaleH);
                    showH = parentView.getHeight();
                }else{
                    this.mShowScale = scaleW;
                    showW = parentView.getWidth();
                    showH = (int)(this.mScreenBitMap.getHeight() * scaleW);
                }

                // Skips the relayout when the view already has this size.
                if(showW == this.getWidth() && showH == this.getHeight()) return;

                int l = (parentView.getWidth() - showW)/2;
                int t = (parentView.getHeight() - showH)/2;

                // The flag keeps the onLayout call triggered by this layout from calling
                // updateShowSize again.
                this.mUserLayout = true;
                this.layout(l, t, l + showW, t + showH);
                this.mUserLayout = false;

                Log.d(TAG, "updateShowSize width:"+ showW + " height:" + showH + " mShowScale:" + this.mShowScale);

            }
        }

        private boolean mUserLayout = false;
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            this.updateShowSize();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Only layout changes from the parent recompute the size; the view's own centering
            // layout is ignored.
            if(changed && !this.mUserLayout){
                this.updateShowSize();
            }
        }

        private float posCover(float scale, float pos){
            return scale * pos;
        }

        /******************************************************************************************
         *       标注相关
         ******************************************************************************************/
        private OnTouchListener mOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Repeats the enable check, so a listener still attached while marking is off
                // consumes nothing.
                if(!mMarkEnable) return false;
                float x = event.getX();
                float y = event.getY();

                if(MotionEvent.ACTION_DOWN == event.getAction()){
                    mMarkingPath.clear();
                    // A new stroke starts on each touch-down, and earlier unfinished points are
                    // dropped.
                    mMarkingPath.add(new PointF(x/mShowScale,y/mShowScale));
                }else if(MotionEvent.ACTION_MOVE == event.getAction()){
                    mMarkingPath.add(new PointF(x/mShowScale,y/mShowScale));
                    // The flag is meant to make the next draw paint only the growing stroke over
                    // the current content.
                    mBRedrawMarking = true;
                    invalidate();
                    mBRedrawMarking = false;
                }else if(MotionEvent.ACTION_UP == event.getAction()){
                    mMarkingPath.add(new PointF(x/mShowScale,y/mShowScale));

                    ScreenMarkData markData = new ScreenMarkData();
                    markData.userID = QualerexVideoMeeting.getInstance().getMyUserID();
                    markData.color = Color.RED;
                    // Each record takes the next sequence number, which then advances.
                    markData.useridSN = mUseridSN++;
                    // Size is a 3-byte header plus 4 bytes per point, for example 3 points give 15
                    // bytes; the count and each coordinate are stored big-endian, so x 300 becomes
                    // 0x01, 0x2C.
                    byte[] array = new byte[mMarkingPath.size() * 4 + 3];
                    array[0] = (byte)JobType.JS_PEN.ordinal();
                    array[MarkJobField.MARKFIELD_POINTCOUNT] = (byte)((mMarkingPath.size() >> 8) & 0xff);
                    array[MarkJobField.MARKFIELD_POINTCOUNT + 1] = (byte)(mMarkingPath.size() & 0xff);
                    for (int i=0;i<mMarkingPath.size();i++){
                        PointF curPoint = mMarkingPath.get(i);
                        // Coordinates are truncated to int, and only their low 16 bits are
                        // encoded.
                        int posX = (int)curPoint.x;
                        int posY = (int)curPoint.y;
                        array[ MarkJobField.MARKFIELD_JOBPOINTS + i * 4] = (byte)((posX >> 8) & 0xff);
                        array[MarkJobField.MARKFIELD_JOBPOINTS + i * 4 + 1] = (byte)(posX & 0xff);
                        array[MarkJobField.MARKFIELD_JOBPOINTS + i * 4 + 2] = (byte)((posY >> 8) & 0xff);
                        array[MarkJobField.MARKFIELD_JOBPOINTS + i * 4 + 3] = (byte)(posY & 0xff);

                    }
                    markData.mousePosSeq = array;
                    QualerexVideoMeeting.getInstance().sendMarkData(markData);
                    // The record is also added to the local list, so the next draw includes it.
                    mAllMarkDatas.add(markData);
                    mMarkingPath.clear();
                    postInvalidate();
                }
                return true;
            }
        };

        /******************************************************************************************
         *       QualerexVideoSDK CallBack
         ******************************************************************************************/
        private CRMeetingCallback mCallback = new CRMeetingCallback(){
            @Override
            public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
                if(err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR){
                    // On a successful entry, marking follows the meeting's current setting for
                    // marks by others; a failed entry changes nothing.
                    setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
                    QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG,"enableOtherMark " + mMarkEnable);
                }
            }

            @Override
            public void notifyScreenShareStarted() {
                setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
                mScreenShareStarted = true;
                // A new share discards the old image so stale content is not shown while the first
                // frame is fetched.
                mScreenBitMap = null;
                postInvalidate();
            }

            @Override
            public void notifyScreenShareStopped() {
                mScreenShareStarted = false;
                mScreenBitMap = null;
                postInvalidate();
            }

            private Runnable mScreenShareDataRunnable = new Runnable() {
                @Override
                public void run() {
                    // While the view is hidden, frames are not decoded into bitmaps.
                    if(getVisibility() != VISIBLE) return;

                    ScreenShareImg screenShareImg = QualerexVideoMeeting.getInstance().getShareScreenDecodeImg();
                    if(screenShareImg == null) return;
                    // Accepts only data with exactly one value per pixel, as the ARGB_8888 bitmap
                    // built from it needs.
                    if(screenShareImg.rgbDat.length <= 0 || screenShareImg.rgbDat.length != screenShareImg.rgbWidth * screenShareImg.rgbHeight) return;
                    Bitmap bitmap = Bitmap.createBitmap(screenShareImg.rgbDat, screenShareImg.rgbWidth, screenShareImg.rgbHeight, Bitmap.Config.ARGB_8888);
                    setScreenImage(bitmap);
                }
            };

            @Override
            public void notifyScreenShareData(String sharingUserID, Rect rect, Size screenResolution) {
                // Removing the pending runnable first joins a burst of notifications into one
                // fetch on the main thread.
                mMainHandler.removeCallbacks(mScreenShareDataRunnable);
                mMainHandler.post(mScreenShareDataRunnable);
            }

            @Override
            public void notifyScreenMarkStarted(){
                // 本端标注开始事件
                mMarkStarted = true;
                setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
                // A new mark session starts from an empty list.
                mAllMarkDatas.clear();
                postInvalidate();
            }
            @Override
            public void notifyScreenMarkStopped(){
                // 本端标注结束事件
                mMarkStarted = false;
                // Stopping marks also drops the image, so the view shows black until new share
                // data arrives.
                mScreenBitMap = null;
                mAllMarkDatas.clear();
                postInvalidate();
            }
            @Override
            public void enableOtherMark(boolean markState){
                setMarkEnable(markState);
            }
            @Override
            public void sendMarkData(ScreenMarkData markData){
                mAllMarkDatas.add(markData);
                postInvalidate();
            }
            @Override
            public void sendAllMarkData(ArrayList<ScreenMarkData> allMarkData){
                mAllMarkDatas.clear();
                // Replaces the whole list with the meeting's full set of marks.
                mAllMarkDatas.addAll(allMarkData);
                postInvalidate();
            }

            @Override
            public void clearAllMarks(){
                mAllMarkDatas.clear();
                postInvalidate();
            }

        };

        private void setScreenImage(Bitmap bitmap){
            // The bitmap counts as changed when it is the first one or its width or height
            // differs; a frame of the same size only swaps pixels.
            boolean bmChanged = true;
            if(this.mScreenBitMap != null){
                if(bitmap.getWidth() == this.mScreenBitMap.getWidth() &&
                   bitmap.getHeight() == this.mScreenBitMap.getHeight()){
                    bmChanged = false;
                }
            }

            this.mScreenBitMap = bitmap;
            if(bmChanged){
                // A new size means a new scale and layout, and the full mark set is then requested
                // again while the meeting is in marked state.
                this.updateShowSize();

                //请求标注数据
                if(QualerexVideoMeeting.getInstance().isMarkedState()){
                    QualerexVideoMeeting.getInstance().getAllMarkData();
                }
            }
            // Redraw is posted in both cases, since new pixels always need painting.
            this.postInvalidate();
        }

    }
}
