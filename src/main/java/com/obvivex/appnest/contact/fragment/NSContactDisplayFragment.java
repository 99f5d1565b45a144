/*
 * Base for contact-display screens that turns adapter actions into navigation. Organizations and
 * starred contacts open new fragments, while a member opens the member-info activity route. Groups
 * and subscriptions open routed fragments, and a breadcrumb pops back-stack entries. Two helpers
 * read the global abilities to decide whether IM and subscription features are on. Search-bar and
 * department clicks do nothing here, leaving them to subclasses.
 */
package com.obvivex.appnest.contact.fragment;

import com.obvivex.appnest.base.bean.NSContactMemberBundleInfo;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetailShowType;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.contact.adapter.NSContactDisplayBaseAdapter;

public abstract class NSContactDisplayFragment extends NSBaseBackFragment implements NSContactDisplayBaseAdapter.OnActionListener  {

    /**
     * Enabled only when abilities are loaded and the IM flag equals 1; a missing abilities object
     * counts as disabled.
     */
    protected boolean hasImAbility(){
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        if (abilities != null && abilities.getImAbility() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as hasImAbility, applied to the subscribe flag.
     */
    protected boolean hasSubscriptionAbility(){
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        if (abilities != null && abilities.getSubscribeAbility() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onOrganizationClicked(String organizationName,String organizationId) {
        NSContactDisplayPageFragment contactDisplayPageFragment = NSContactDisplayPageFragment.newInstance(organizationName, organizationId, null);
        NSRouter.navigateToFragment(contactDisplayPageFragment);
    }

    @Override
    public void onSearchBarClicked() {
    }

    @Override
    public void onBreadcrumbsClicked(int number) {
        // Pops only when the back stack holds at least that many entries. For example, number 2
        // with three entries pops two, while with one entry it pops none.
        if (getFragmentManager().getBackStackEntryCount() >= number) {
            for (int index = 0; index < number; index++) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDepartmentClicked(NSDepartmentInfo departmentInfo) {

    }

    @Override
    public void onContactClicked(NSMemberInfo nsMemberInfo) {
        // Passes loginId, imAccount and username to the member-info activity route.
        NSContactMemberBundleInfo contactMemberBundleInfo = new NSContactMemberBundleInfo(nsMemberInfo.getLoginId(), nsMemberInfo.getImAccount());
        contactMemberBundleInfo.setUsername(nsMemberInfo.getUsername());
        NSRouter.navigateToActivity(mActivity, "/contact/appnest/contact/member_info/activity", contactMemberBundleInfo);
    }

    @Override
    public void onStarContactsClicked() {
        NSContactDisplayStarFragment contactDisplayStarFragment = new NSContactDisplayStarFragment();
        NSRouter.navigateToFragment(contactDisplayStarFragment);
    }

    @Override
    public void onGroupsClicked() {
        NSRouter.navigateToFragment("/message/appnest/grouplist/fragment", null);
    }

    @Override
    public void onSubscriptionClicked() {
        NSChannelDetailShowType channelDetailShowType = new NSChannelDetailShowType();
        channelDetailShowType.setChannelShowType(NSChannelDetailShowType.CHANNEL_SHOW_TYPE_CONTACT);
        NSRouter.navigateToFragment("/channel/appnest/channel/fragment"
                , channelDetailShowType);
    }
}
