/*
 * Fills an ArticleHolder's portrait, article text and type-label fields from an inflated row view,
 * after the superclass binds the shared row fields, and clears them again on unbind.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$ArticleHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.ArticleHolder target;

    public NSFavouriteListAdapter$ArticleHolder_ViewBinding(NSFavouriteListAdapter.ArticleHolder target, View source) {
        // The shared row views must be bound first; each lookup throws IllegalStateException
        // naming the quoted field if the id is missing or the view has another type.
        super(target, source);

        this.target = target;

        target.portraitView = Utils.findRequiredViewAsType(source, R.id.portrait_view, "field 'portraitView'", ImageView.class);
        target.articleContentText = Utils.findRequiredViewAsType(source, R.id.article_content_text, "field 'articleContentText'", TextView.class);
        target.articleTypeView = Utils.findRequiredViewAsType(source, R.id.article_type_view, "field 'articleTypeView'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.ArticleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference first makes a second unbind throw instead of clearing twice.
        this.target = null;

        target.portraitView = null;
        target.articleContentText = null;
        target.articleTypeView = null;

        // Clears the common fields last, the mirror of the constructor's order.
        super.unbind();
    }
}
