/*
 * Links a camera surface's lifecycle to CameraActivity. When the surface is created it asks the
 * activity to set up its camera, logging any exception instead of throwing it. When the surface is
 * destroyed it stops the preview if the previewing flag is set, then releases the camera.
 * surfaceChanged does nothing.
 */
package com.beldavia.app.sjkh.ui;

import android.view.SurfaceHolder;

import com.beldavia.app.sjkh.common.AppLogger;

/** 相机 view 渲染回调 */
final class CameraSurfaceCallback
    implements SurfaceHolder.Callback
{

    final CameraActivity activity;

    CameraSurfaceCallback( CameraActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {}

    @Override
    public final void surfaceCreated( SurfaceHolder holder )
    {
        try
        {
            activity.initCamera();
        }
        catch( Exception exception )
        {
            AppLogger.log( "相机初始化失败..." );
        }
    }

    @Override
    public final void surfaceDestroyed( SurfaceHolder holder )
    {
        if( activity.camera != null )
        {
            if( activity.previewing )
            {
                activity.camera.stopPreview();
            }
            activity.camera.release();
            // Clearing the reference means a later destroy skips the block instead of releasing
            // the same camera twice.
            activity.camera = null;
        }
    }
}
