package com.solletro.common;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGB565 config with a 16-bit depth buffer, an 8-bit stencil buffer and 4x
 * multisampling, and falls back to the same config without multisampling when the device has none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private static final int[] PLAIN = {
			EGL10.EGL_RED_SIZE, 5,
			EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_STENCIL_SIZE, 8,
			EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE };

	private static final int[] MULTISAMPLED = {
			EGL10.EGL_RED_SIZE, 5,
			EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_STENCIL_SIZE, 8,
			EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL10.EGL_SAMPLE_BUFFERS, 1,
			EGL10.EGL_SAMPLES, 4,
			EGL10.EGL_NONE };

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig config = choose(egl, display, MULTISAMPLED);
		if (config == null) {
			config = choose(egl, display, PLAIN);
		}
		if (config == null) {
			throw new IllegalArgumentException("No EGL config found");
		}
		return config;
	}

	private EGLConfig choose(EGL10 egl, EGLDisplay display, int[] spec) {
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
			return null;
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, spec, configs, count[0], count);
		// EGL sorts the deepest colour first, so the exact RGB565 config is looked for.
		for (int i = 0; i < count[0]; i++) {
			if (size(egl, display, configs[i], EGL10.EGL_RED_SIZE) == 5
					&& size(egl, display, configs[i], EGL10.EGL_GREEN_SIZE) == 6
					&& size(egl, display, configs[i], EGL10.EGL_BLUE_SIZE) == 5) {
				return configs[i];
			}
		}
		return null;
	}

	private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
