/*
 * Shows or hides a loading indicator through a fade animator. Setup accepts either a ViewStub,
 * which is first inflated with the layout of the given Type, or a view that is already inflated.
 * The constructor builds the animator from the Type's fade settings and runs it once with the
 * initial hidden state. After that, setVisible restarts the animator only when the requested state
 * differs from the stored flag.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;

public class LoadingViewController {
    public static LoadingViewController setup(View rootView, Type type) {
        if (rootView instanceof ViewStub) {
            return setup((ViewStub) rootView, type);
        }
        return new LoadingViewController(rootView, type);
    }

    private static LoadingViewController setup(ViewStub stubView, Type type) {
        stubView.setLayoutResource(type.layoutResId);
        // Giving the inflated view the stub's id keeps later findViewById lookups with that id
        // working.
        stubView.setInflatedId(stubView.getId());
        final View rootView = stubView.inflate();

        return new LoadingViewController(rootView, type);
    }

    private final ViewHelper.FadeRunnableAnimator animator;

    private boolean isVisible;

    private LoadingViewController(View rootView, Type type) {
        animator = new ViewHelper.FadeRunnableAnimator(rootView, type.fadeType, type.fadeDuration);

        // isVisible is still false here, so a new controller always starts by animating to hidden.
        refreshViews();
    }


    public void setVisible(boolean visible) {
        Logger.d("**************************************************** visible="+visible);
        // Repeated calls with the same value return early, so the fade is not restarted.
        if(isVisible == visible){
            return;
        }
        isVisible=visible;
        refreshViews();
    }

    private void refreshViews(){
        Logger.d("**************************************************** visible="+ isVisible);

        animator.start(isVisible);
    }

    public interface Listener {
        void onLoadingStateChange(boolean isVisible);
    }

    public enum Type {
        NORMAL(R.layout.include_loading_normal, ViewHelper.FadeRunnableAnimator.FadeType.ALWAYS, 275),
        FLOATING(R.layout.include_loading_floating, ViewHelper.FadeRunnableAnimator.FadeType.ALWAYS, 275);

        final int layoutResId;
        final ViewHelper.FadeRunnableAnimator.FadeType fadeType;
        final long fadeDuration;

        Type(int layoutResId, ViewHelper.FadeRunnableAnimator.FadeType fadeType, long fadeDuration) {
            this.layoutResId = layoutResId;
            this.fadeType = fadeType;
            this.fadeDuration = fadeDuration;
        }
    }
}
