/*
 * A SurfaceView that shows a camera's live preview, choosing a preview size while the view is
 * measured and applying it once the surface exists. The constructor or setCamera stores the camera
 * with its supported sizes and asks for a new layout. onMeasure then picks previewSize from those
 * sizes. The surface callbacks attach the camera to the holder, set the chosen size and start the
 * preview, and stop it when the surface goes away. surfaceChanged uses camera and previewSize
 * without null checks, so it expects a camera and a measure pass that found a size.
 */
package com.beldavia.app.sjkh.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 相机预览(相机渲染)
 */
public final class CameraPreview
    extends SurfaceView
    implements SurfaceHolder.Callback
{
    SurfaceHolder holder;

    Camera camera;

    Size previewSize;

    /**
     * Null while there is no camera; onMeasure then leaves previewSize as it was.
     */
    List supportedSizes;

    public CameraPreview( Context context, Camera newCamera )
    {
        super( context );
        holder = getHolder();
        holder.addCallback( this );
        camera = newCamera;
        if( camera != null )
        {
            supportedSizes = camera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

    /**
     * Shows newCamera's preview from now on, or no camera's when it is null.
     */
    public final void setCamera( Camera newCamera )
    {
        camera = newCamera;
        supportedSizes = camera == null ? null : camera.getParameters().getSupportedPreviewSizes();
        requestLayout();
    }

    @Override
    protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int widthSize = resolveSize( getSuggestedMinimumWidth(), widthMeasureSpec );
        int heightSize = resolveSize( getSuggestedMinimumHeight(), heightMeasureSpec );
        setMeasuredDimension( widthSize, heightSize );
        if( supportedSizes != null )
        {
            List list = supportedSizes;
            // Width over height of the measured view; a 1080 by 1920 view gives 0.5625.
            double targetRatio = (double)widthSize / heightSize;
            Size size = null;

            if( list != null )
            {
                double minDiffWidth = Double.MAX_VALUE;
                double minDiffHeight = Double.MAX_VALUE;


                Iterator iterator = list.iterator();
                while( iterator.hasNext() )
                {
                    Size candidate = (Size)iterator.next();
                    // First pass: only sizes whose width/height ratio is within 0.1 of targetRatio
                    // count, and among them the one whose height is closest to the view height
                    // wins; with strict less-than, ties keep the earlier size. For targetRatio
                    // 0.5625, a 1920x1080 size (ratio about 1.78) is skipped.
                    if( !(Math.abs( ((double)candidate.width / candidate.height) - targetRatio ) > 0.1D) && (double)Math.abs( candidate.height - heightSize ) < minDiffHeight )
                    {
                        size = candidate;
                        minDiffHeight = Math.abs( candidate.height - heightSize );
                    }
                }

                // No size matched the ratio, so fall back to the closest height whatever the
                // ratio; minDiffWidth holds a height difference here as well.
                if( size == null )
                {
                    for( iterator = list.iterator(); iterator.hasNext(); )
                    {
                        Size candidate = (Size)iterator.next();
                        if( (double)Math.abs( candidate.height - heightSize ) < minDiffWidth )
                        {
                            size = candidate;
                            minDiffWidth = Math.abs( candidate.height - heightSize );
                        }
                    }

                }
            }

            // Null only when the size list is empty.
            previewSize = size;
        }
    }

    @Override
    public final void surfaceChanged( SurfaceHolder surfaceHolder, int format, int width, int height )
    {
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize( previewSize.width, previewSize.height );
        // Asks for a new layout after choosing the size, before the parameters are applied and the
        // preview starts.
        requestLayout();
        camera.setParameters( parameters );
        camera.startPreview();
    }

    @Override
    public final void surfaceCreated( SurfaceHolder surfaceHolder )
    {
        try
        {
            if( camera != null )
            {
                camera.setPreviewDisplay( surfaceHolder );
            }
        }
        catch( IOException ioexception )
        {}
    }

    @Override
    public final void surfaceDestroyed( SurfaceHolder surfaceHolder )
    {
        if( camera != null )
        {
            camera.stopPreview();
        }
    }
}
