package com.telbero.android.lib.view.custom.layer;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.controller.Interface.LayerHandler;
import com.telbero.android.lib.controller.Interface.Startable;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Base for overlays drawn above the window content. It registers as a Startable on its own layer
 * view, whose height callbacks do nothing here.
 */
public abstract class AbstractLayer implements HtmlPatterns, Startable {

	protected String				logTag = getClass().getSimpleName();

	protected SGActivityAbstract	activity;
	protected SGLayerView			layerView;
	protected boolean				animatingShow;
	protected boolean				animatingHide;
	protected Animation				showAnimation;
	protected Animation				hideAnimation;
	private ViewGroup				contentView;
	protected ViewGroup				contentRoot;
	private int layoutId;
	private LayerHandler layerHandler;

	public AbstractLayer(final SGActivityAbstract activity, final int layoutId) {
		this.activity = activity;
		this.layoutId = layoutId;

		// Set on the whole window whenever any layer is created.
		this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		animatingShow = false;
		animatingHide = false;

		contentView = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
		
		// An id of -1 leaves the animation null, yet subclasses start and time these animations
		// without checking.
		int animationId = SGAnimationResources.sg_fade_in;
        if (animationId != -1) {
			showAnimation = AnimationUtils.loadAnimation(this.activity, animationId);
		}
        animationId = SGAnimationResources.sg_fade_out;
        if (animationId != -1) {
			hideAnimation = AnimationUtils.loadAnimation(this.activity, animationId);
		}
        
        // With -1 no view is inflated, so showLayer adds nothing; subclasses using layerView in
        // their constructors need a real layout.
        if (this.layoutId != -1) {
        	this.layerView = (SGLayerView) View.inflate(this.activity, this.layoutId, null);
        }
	}

	public boolean isModal() {
		return false;
		// may be overriden by subclasses
	}

	public final void setLayerHandler(final LayerHandler layerHandler) {
		if (layerHandler != null) {
			this.layerHandler = layerHandler;
		} // end if
	}

	public void showLayer() {
		
		// add layer view to activity
		if (layerView != null) {

			layerView.addListener(this);

			contentRoot = contentView;

			// Climbs from the content view to its topmost ViewGroup ancestor so the layer lies
			// above everything else in the window. This needs the content view to exist, or
			// addView meets null.
			while ((contentRoot != null) && (contentRoot.getParent() != null) && (contentRoot.getParent() instanceof ViewGroup)) {
				contentRoot = (ViewGroup) contentRoot.getParent();
			}

			contentRoot.addView(layerView);

			// Paired with layerHandler.onLayerDismissed(this) in dismissLayer.
			if (layerHandler != null) {
				layerHandler.onLayerShown();
			} // end if
		} // end if
	}
	

	/**
	 * starts dismissing of layer by using a hide animation
	 */
	public void provokeDismiss() {
	}
	
	/**
	 * removes layerView from view hierarchy
	 */
	public void dismissLayer() {

		// contentRoot is set only by showLayer, so a layer never shown removes nothing, but the
		// handler is still told it was dismissed.
		if (contentRoot != null) {

			if (layerView != null) {

				activity.runOnUiThread(new LayerDismissRunnable(this));
			} // end if
		} // end if

		if (layerHandler != null) {
			layerHandler.onLayerDismissed(this);
		} // end if
	}

	/**
	 * shows the layer again if its view has left the view hierarchy
	 */
	public void redisplay() {
		if (layerView != null && layerView.getParent() == null) {
			showLayer();
		}
	}

	@Override
	public final void onHeightDecreased() {
	}

	@Override
	public final void onHeightIncreased() {
	}
}
