/*
 * Opens the camera when constructed and registers for surface callbacks. Once the surface exists,
 * the preview starts on it, and when the surface goes away or stop is called, the camera is
 * released. AndroidCameraActivity reads mCamera directly for flash and capture.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera preview shown behind the controls of AndroidCameraActivity. The camera is opened
 * here and released by stop(), which the activity calls in onPause.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * The preview always fills the parent it is added to.
	 */
	public static enum LayoutMode
	{
		FitToParent
	}

	Camera mCamera;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode)
	{
		super(activity);
		try
		{
			// If opening fails, mCamera stays null; surfaceCreated then returns early and stop
			// does nothing.
			mCamera = Camera.open(cameraId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(mCamera == null)
		{
			return;
		}
		try
		{
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		stop();
	}

	/**
	 * Stops the preview and releases the camera so other screens can open it.
	 */
	public void stop()
	{
		if(mCamera != null)
		{
			mCamera.stopPreview();
			mCamera.release();
			// Nulling it turns a second stop, from onPause and surfaceDestroyed both, into a
			// no-op.
			mCamera = null;
		}
	}
}
