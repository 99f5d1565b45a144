/*
 * Flattens two circle lists into one row list for a RecyclerView. setData puts a header string
 * before each non-empty list, and getItemViewType picks the header or circle layout by the row's
 * class. Each circle row's button label and click depend on whether the circle is in the followed
 * list kept beside the rows. Clicks on a row, its follow button or its members button go to the
 * OnItemClickListener with the bound NSCircleInfo or its id; the adapter itself changes no data on
 * a click.
 */
package com.obvivex.appnest.moments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.moments.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-section list of circles: the followed ones (button unfollows) and the recommended ones
 * (button follows), each under a header. Tapping a circle opens it; "Members" lists its members.
 */
public class NSCircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CIRCLE = 1;

    public interface OnItemClickListener {
        void onCircleClicked(String circleId);

        /**
         * @param follow true to follow the circle, false to unfollow it
         */
        void onCircleFollowed(NSCircleInfo circleInfo, boolean follow);

        void onCircleMembersClicked(NSCircleInfo circleInfo);
    }

    private final Context mContext;
    private OnItemClickListener mListener;
    /** rows: a String is a header, an NSCircleInfo a circle */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Copy of the followed list from the last setData; CircleHolder.bind checks membership here to
     * choose between follow and unfollow.
     */
    private final List<NSCircleInfo> mConcerns = new ArrayList<>();

    public NSCircleListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all rows; a null or empty list adds neither its circles nor its header. Example:
     * two followed and three recommended circles give seven rows: header, two circles, header,
     * three circles. With no followed circles the list starts straight at the recommended header.
     */
    public void setData(List<NSCircleInfo> concernList, List<NSCircleInfo> recommendList) {
        mRows.clear();
        mConcerns.clear();
        if (concernList != null && !concernList.isEmpty()) {
            mRows.add(mContext.getString(R.string.ns_moments_circles_followed));
            mRows.addAll(concernList);
            mConcerns.addAll(concernList);
        }
        if (recommendList != null && !recommendList.isEmpty()) {
            mRows.add(mContext.getString(R.string.ns_moments_circles_recommended));
            mRows.addAll(recommendList);
        }
        // The whole list is redrawn, since the positions and types of all rows can shift.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A String row is a header and anything else is taken as a circle, matching what setData
        // adds.
        return mRows.get(position) instanceof String ? TYPE_HEADER : TYPE_CIRCLE;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.ns_moments_item_circle_header, parent, false));
        }
        return new CircleHolder(inflater.inflate(R.layout.ns_moments_item_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        // Chosen by holder class, which onCreateViewHolder already matched to the row type, so the
        // casts below hold.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText((String) row);
        } else {
            ((CircleHolder) holder).bind((NSCircleInfo) row);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.circle_header);
        }
    }

    class CircleHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView remark;
        final TextView follow;
        final TextView members;

        CircleHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.circle_cover);
            name = itemView.findViewById(R.id.circle_name);
            remark = itemView.findViewById(R.id.circle_remark);
            follow = itemView.findViewById(R.id.circle_follow);
            members = itemView.findViewById(R.id.circle_members);
        }

        void bind(final NSCircleInfo circleInfo) {
            name.setText(circleInfo.getCircleName());
            remark.setText(circleInfo.getRemark());
            // The cover id is turned into a download address by NSConstants.getPhotoUrlByFileId;
            // the placeholder shows until the picture loads.
            if (!TextUtils.isEmpty(circleInfo.getCoverImg())) {
                Glide.with(mContext).load(NSConstants.getPhotoUrlByFileId(circleInfo.getCoverImg()))
                        .apply(new RequestOptions().placeholder(R.drawable.ns_sdk_background_placeholder))
                        .into(cover);
            } else {
                // Without a cover, any load Glide still has pending into this recycled view is
                // cancelled first. Otherwise a previous circle's picture could land on it after
                // the placeholder is set.
                Glide.with(mContext).clear(cover);
                cover.setImageResource(R.drawable.ns_sdk_background_placeholder);
            }
            // contains relies on NSCircleInfo.equals. The state is fixed at bind time, so a click
            // asks for the opposite of what the label shows, and the label changes only after
            // setData is called again.
            final boolean followed = mConcerns.contains(circleInfo);
            follow.setText(followed ? R.string.ns_moments_unfollow : R.string.ns_moments_follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still gets the
                    // event.
                    if (mListener != null) {
                        mListener.onCircleFollowed(circleInfo, !followed);
                    }
                }
            });
            members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCircleMembersClicked(circleInfo);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCircleClicked(circleInfo.getCircleId());
                    }
                }
            });
        }
    }
}
