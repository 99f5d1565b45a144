/*
 * Shows a member's details as a list whose position 0 is a department header and whose later rows
 * each show one user parameter, shifted by one for the header. addData takes a member response,
 * stores its departments and parameters, and drops parameters whose positionAttr is not 0 when the
 * response is in admin mode with a valid position interval. Binding reads the global policy each
 * time to decide whether a watermark background is applied. The header shows the main department
 * and a collapsible list of other departments. Parameter rows of types 2, 3 and 4 are highlighted
 * and report taps as (type, value), and type 6 shows its value in a multi-line area.
 */
package com.obvivex.appnest.contact.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.R2;
import com.obvivex.appnest.contact.util.NSContactUtil;
import com.obvivex.appnest.contact.util.NSStringUtil;

import java.util.ArrayList;
import java.util.List;

public class NSMemberInfoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 2;

    /**
     * Null until addData supplies parameters; getItemCount then reports the header row alone.
     */
    private List<NSUserParam> mUserParams;
    /**
     * Null hides the header row at bind time.
     */
    private List<NSDepartmentInfo> mDepartments;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onPortraitClicked();

        void onItemClick(int type, String value);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null response is ignored and earlier data stays shown.
     */
    public void addData(NSGetMemberRspInfo info) {
        if (info != null) {
            mDepartments = info.getDepartments();
            List<NSUserParam> userParams = info.getUserParams();
            // 管理员模式且职位区间有效时，只保留 positionAttr 为 0 的字段
            if (!NSContactUtil.isInAdminMode(info) || !NSContactUtil.isValidPositionInterval(info)) {
                mUserParams = userParams;
            } else {
                if (userParams != null) {
                    List<NSUserParam> userParamList = new ArrayList<>();
                    for (NSUserParam user : userParams) {
                        if (user.getPositionAttr() == 0) {
                            userParamList.add(user);
                        }
                    }
                    mUserParams = userParamList;
                }
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_item_expandable_departments_view, parent, false);
            Header header = new Header(view);
            return header;
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ns_item_member_info, parent, false);
            Holder holder = new Holder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int curType = getItemViewType(position);
        boolean isContactWatermarkEnable = false;
        // The policy is read on every bind, so the watermark background follows the current global
        // setting.
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        if (policy != null && policy.isContactWatermarkEnabled()) {
            isContactWatermarkEnable = true;
            holder.itemView.setBackgroundResource(R.drawable.ns_sdk_list_item_onclick_with_alpha);
        }
        if (curType == TYPE_HEADER && holder instanceof Header) {
            // Without department data the header row is hidden rather than removed, so position 0
            // still belongs to it.
            if (null != mDepartments) {
                holder.itemView.setVisibility(View.VISIBLE);
                Header header = (Header) holder;
                final ViewGroup mainViewGroup = header.mMainDepartmentLayout;
                final LinearLayout otherDepartmentsView = header.mOtherDepartmentsView;
                final ImageView departmentArrow = header.mDepartmentArrow;

                // A first guess at the arrow from the department count; the child-count check
                // further down sets the final state.
                if (null != mDepartments && mDepartments.size() < 2) {
                    departmentArrow.setVisibility(View.GONE);
                } else {
                    departmentArrow.setVisibility(View.VISIBLE);
                }

                if (mDepartments != null && mDepartments.size() > 0) {
                    // The holder can be rebound, so old department rows are cleared first or they
                    // would pile up on each bind.
                    otherDepartmentsView.removeAllViews();
                    for (NSDepartmentInfo department : mDepartments) {
                        // Type 0 fills the main department text, and with several such entries the
                        // last one wins; each type 1 entry adds its own row labelled with the
                        // secondary-department string.
                        if (department.getDepartmentType() == 0) {
                            // The full name is passed through replaceAtWithSlash before display.
                            String departmentFullName = NSStringUtil.replaceAtWithSlash(department.getDepartmentFullName());
                            header.mMainDepartmentView.setText(departmentFullName);
                        }
                        if (department.getDepartmentType() == 1) {
                            View view = LayoutInflater.from(holder.itemView.getContext())
                                    .inflate(R.layout.ns_item_member_info, otherDepartmentsView, false);
                            final TextView mTvKeyView = (TextView) view.findViewById(R.id.tv_key);
                            final TextView mTvValueView = (TextView) view.findViewById(R.id.tv_value);
                            final LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
                            mTvKeyView.setText(holder.itemView.getContext().getString(R.string.ns_contact_slave_department));
                            String departmentFullName = NSStringUtil.replaceAtWithSlash(department.getDepartmentFullName());
                            mTvValueView.setText(departmentFullName);
                            otherDepartmentsView.addView(view);

                            if (isContactWatermarkEnable) {
                                rootLayout.setBackgroundResource(R.drawable.ns_sdk_list_item_onclick_with_alpha);
                            }
                        }
                    }
                }
                //蒙板处理
                if (isContactWatermarkEnable) {
                    // With the watermark, the translucent background moves from the whole header
                    // to the main department row.
                    holder.itemView.setBackground(null);
                    mainViewGroup.setBackgroundResource(R.drawable.ns_sdk_list_item_onclick_with_alpha);
                }

                //其他部门的展开/收起
                if (otherDepartmentsView.getChildCount() > 0) {
                    departmentArrow.setVisibility(View.VISIBLE);
                    otherDepartmentsView.setVisibility(View.GONE);
                    departmentArrow.setImageResource(R.drawable.ns_sdk_arrow_down);
                    mainViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (otherDepartmentsView.getVisibility() == View.GONE) {
                                otherDepartmentsView.setVisibility(View.VISIBLE);
                                departmentArrow.setImageResource(R.drawable.ns_sdk_arrow_up);
                            } else {
                                otherDepartmentsView.setVisibility(View.GONE);
                                departmentArrow.setImageResource(R.drawable.ns_sdk_arrow_down);
                            }
                        }
                    });
                } else {
                    departmentArrow.setVisibility(View.INVISIBLE);
                    otherDepartmentsView.setVisibility(View.GONE);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Parameter rows are offset by the header, so the list index comes from the layout
            // position minus one.
            final int realPosition = getRealPosition(holder);
            List<NSUserParam> userParams = mUserParams;
            if (userParams == null) {
                return;
            }
            final NSUserParam userParam = userParams.get(realPosition);
            if (holder instanceof Holder && null != userParam) {
                final int type = userParam.getParamType();
                final Holder mHolder = (Holder) holder;
                // Highlight colour for the value text of clickable fields.
                int keyColor = mHolder.mTvValueView.getContext().getResources().getColor(R.color.ns_text_highlight_color);
                // Recycled holders may carry a visible text area or a click listener from an
                // earlier row, so both are reset before the type switch.
                mHolder.mTextArea.setVisibility(View.GONE);
                mHolder.itemView.setOnClickListener(null);
                switch (type) {
                    // 可点击的字段，高亮显示
                    case 2:
                        mHolder.mTvKeyView.setText(userParam.getParamName());
                        mHolder.mTvValueView.setText(userParam.getParamValue());
                        mHolder.mTvValueView.setTextColor(keyColor);
                        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onItemClick(type, userParam.getParamValue());
                                }
                            }
                        });
                        break;
                    case 3:
                        mHolder.mTvKeyView.setText(userParam.getParamName());
                        mHolder.mTvValueView.setText(userParam.getParamValue());
                        mHolder.mTvValueView.setTextColor(keyColor);
                        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onItemClick(type, userParam.getParamValue());
                                }
                            }
                        });
                        break;
                    case 4:
                        mHolder.mTvKeyView.setText(userParam.getParamName());
                        mHolder.mTvValueView.setText(userParam.getParamValue());
                        mHolder.mTvValueView.setTextColor(keyColor);
                        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onItemClick(type, userParam.getParamValue());
                                }
                            }
                        });
                        break;
                    // 多行文本
                    case 6:
                        mHolder.mTvKeyView.setText(userParam.getParamName());
                        mHolder.mTvValueView.setText("");
                        if (TextUtils.isEmpty(userParam.getParamValue())) {
                            mHolder.mTextArea.setVisibility(View.GONE);
                        } else {
                            mHolder.mTextArea.setText(userParam.getParamValue());
                            mHolder.mTextArea.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Any other type is plain read-only text in grey.
                    default:
                        mHolder.mTvKeyView.setText(userParam.getParamName());
                        mHolder.mTvValueView.setText(userParam.getParamValue());
                        mHolder.mTvValueView.setTextColor(Color.parseColor("#808080"));
                        break;
                }

            }
        }
    }

    /**
     * Layout position 1 maps to parameter index 0.
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position - 1;
    }

    /**
     * One row per parameter plus the header, e.g. three parameters give four rows.
     */
    @Override
    public int getItemCount() {
        List<NSUserParam> userParams = mUserParams;
        if (null != userParams) {
            return userParams.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a parameter row.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Row views for one parameter, bound through ButterKnife.
     */
    class Holder extends RecyclerView.ViewHolder {
        @BindView(R2.id.tv_key)
        TextView mTvKeyView;
        @BindView(R2.id.tv_value)
        TextView mTvValueView;
        @BindView(R2.id.text_area)
        TextView mTextArea;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header views, bound through ButterKnife; mOtherDepartmentsView receives the rows inflated
     * for other departments at bind time.
     */
    class Header extends RecyclerView.ViewHolder {
        @BindView(R2.id.ns_contact_rl_main_department)
        ViewGroup mMainDepartmentLayout;

        @BindView(R2.id.ns_contact_tv_main_department)
        TextView mMainDepartmentView;

        @BindView(R2.id.ns_contact_iv_department_arrow)
        ImageView mDepartmentArrow;

        @BindView(R2.id.ns_contact_ll_other_departments)
        LinearLayout mOtherDepartmentsView;

        Header(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
