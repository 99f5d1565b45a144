/*
 * Binds the voice icon and duration text of a VoiceHolder over the shared row views bound by the
 * superclass, and clears both before the superclass clears its own on unbind.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$VoiceHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.VoiceHolder target;

    public NSFavouriteListAdapter$VoiceHolder_ViewBinding(NSFavouriteListAdapter.VoiceHolder target, View source) {
        super(target, source);

        this.target = target;

        // The adapter later hands this icon to the click listener once the voice file is ready.
        target.voiceView = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voiceView'", ImageView.class);
        target.durationText = Utils.findRequiredViewAsType(source, R.id.duration_text, "field 'durationText'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.VoiceHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, another unbind call throws IllegalStateException.
        this.target = null;

        target.voiceView = null;
        target.durationText = null;

        super.unbind();
    }
}
