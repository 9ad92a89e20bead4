/*
 * Base fragment that inflates the layout given by getLayoutId and keeps the view found by
 * getViewId as contentView. In p it passes one static observer to M.a, and on an ON_RESUME event
 * that observer fades contentView to full opacity over 500 ms.
 */
package design.swirl.swirljavalib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class SDNestedBaseFragment extends androidx.fragment.app.n_2 {
    /**
     * One static instance serves every fragment and casts each event source to
     * SDNestedBaseFragment, so only such fragments may deliver events to it.
     */
    public static final androidx.lifecycle.h_2 resumeObserver = new androidx.lifecycle.h_2() {
        @Override
        public final void c(androidx.lifecycle.j_2 source, androidx.lifecycle.f_2.b_2 event) {
            if (event.equals(androidx.lifecycle.f_2.b_2.ON_RESUME)) {
                View view = ((SDNestedBaseFragment) source).contentView;
                if (view != null) {
                    view.animate().alpha(1.0f).setDuration(500);
                }
                source.l().b(resumeObserver);
            }
        }
    };

    public SwirlView2 contentView;

    @Override
    public final void p(Bundle savedInstanceState) {
        super.p(savedInstanceState);
        M.a(resumeObserver);
    }

    public abstract int getViewId();

    @Override
    public final View q(LayoutInflater inflater) {
        View root = inflater.inflate(getLayoutId(), null);
        contentView = root.findViewById(getViewId());
        return root;
    }

    public abstract int getLayoutId();
}
