/*
 * Builds one chain member off the UI thread and places it into a PlainChainPanel. doInBackground
 * takes the source's layer as a ChainMember and positions it with the task's anchor and level.
 * onPostExecute stores it in the panel's list and slot cache and repositions it on the mirrored
 * ring. It also registers redrawable shapes as ring listeners and asks the host to redraw.
 */
package design.swirl.swirljavalib;

import android.os.AsyncTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LayoutTask extends AsyncTask<Void, Void, ChainMember> {
    public final int level;
    public final SwirlCallbacks source;
    public final Anchor config;
    public final LayoutListener target;
    public final int position;

    /**
     * With a core size of 0 and an unbounded queue, tasks queue behind a single worker instead of
     * adding threads, so they run one at a time; an idle worker ends after 3 seconds.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public LayoutTask(SwirlCallbacks element, Anchor config, int level, LayoutListener target, int position) {
        source = element;
        this.config = config;
        this.level = level;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onPostExecute(ChainMember layer) {
        // Results of cancelled tasks are dropped.
        if (!isCancelled()) {
            int position = this.position;
            PlainChainPanel panel = (PlainChainPanel) target;
            // An out-of-range list position skips the ring update, but the slot cache is still
            // written when the position fits its own length.
            if (position >= 0 && position < panel.panels.size()) {
                panel.panels.set(position, layer);
                int ring = panel.config.mirrorIndex(position);
                // The list position maps through mirrorIndex to a ring, whose node body becomes
                // the member's anchor.
                layer.update(panel.config.getNodeBody(ring), ring);
                SwirlCallbacks shape = layer.getShape();
                if (shape instanceof Redrawable) {
                    panel.config.setListener(ring, (Redrawable) shape);
                }
                DisplayHost host = panel.chain.displayHost;
                if (host != null) {
                    host.invalidate();
                }
            }
            if (position >= 0) {
                ChainMember[] cache = panel.slots;
                if (position < cache.length) {
                    cache[position] = layer;
                }
            }
        }
    }

    @Override
    public final ChainMember doInBackground(Void... voids) {
        // A task cancelled before it starts returns null without building a layer.
        if (!isCancelled()) {
            ChainMember layer = (ChainMember) ((LayerSource) source).getLayer();
            return layer.update(config, level);
        } else {
            return null;
        }
    }

    /**
     * Marker only: onPostExecute casts the target to PlainChainPanel, so other implementations
     * fail there.
     */
    public interface LayoutListener {
    }
}
