package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.event.todo.NSImToToDoEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSAloneAppInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSDBToDoInfoTools;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfoDao;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.listener.NSOnRefreshListener;
import com.obvivex.appnest.base.view.recyclerview.view.NSArrowRefreshHeader;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.R2;
import com.obvivex.appnest.channel.adapter.NSToDoMainAdapter2;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;

public class NSToDoMainViewPagerFragment extends NSBaseBackFragment implements NSOnItemViewClickListener {
	/**
	 * Values for showType; the default int 0 means the unread page when setShowType is never
	 * called.
	 */
	public static final int TODO_UNREAD = 0;
	public static final int TODO_NORMAL = 1;
	@BindView(R2.id.ns_todo_main_unread_fragment_recy)
	NSRefreshRecyclerView recyclerView;
	Unbinder unbinder;
	private Handler handler;
	private static final int ITEM_TOP_REFRESH = 100;
	/**
	 * Delay in milliseconds between the pull-down gesture and the query for older rows.
	 */
	private static int ITEM_TOP_REFRESH_TIME = 300;
	/**
	 * Page size, used as the query limit and passed to refreshComplete.
	 */
	private static int ITEM_COUNT = 10;
	private NSToDoMainAdapter2 adapter;
	private int showType;
	/**
	 * Rows in the same order as the adapter, so click positions index straight into it; every
	 * insert or remove here is mirrored on the adapter.
	 */
	private List<NSToDoInfo> toDoInfos;
	NSLRecyclerViewAdapter mLRecyclerViewAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Time of the oldest loaded item. The pull-down query fetches only rows with Createtime
	 * strictly below it, so each page starts after the previous one.
	 */
	private long smallTimestamp;
	private int lastPosition;
	private int lastOffset;
	/**
	 * App filter for the queries; initView sets it to the "all" string and refreshData(appid)
	 * replaces it.
	 */
	private String toDoTypeAppId;
	/**
	 * Rows with this appid open a meeting or a notice instead of an app.
	 */
	public static final String XYLINK_APPID = "com.qdzwt.html.xyszqd";
	NSToDoMainFragment2 nsToDoMainFragment;


	@BindView(R2.id.ns_todo_main_unread_fragment_none)
	TextView nsTodoMainUnreadFragmentNone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initHandler();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Calls setUserVisibleHint(true) again when a page that is already visible resumes, so any
		// override of it runs once more.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_todo_main_unread_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Must run before recyclerView or the empty label is used; onDestroyView releases the
		// binding.
		unbinder = ButterKnife.bind(this, view);
		adapter = new NSToDoMainAdapter2(getContext());
		adapter.setOnItemViewClickListener(this);
		linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		//adapter
		mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
		//header
		NSArrowRefreshHeader header = new NSArrowRefreshHeader(getContext());
		recyclerView.setRefreshHeader(header);
		recyclerView.setAdapter(mLRecyclerViewAdapter);
		recyclerView.setRefreshProgressStyle(-1);
		// Load-more at the bottom is off; older rows arrive only through the pull-down header.
		recyclerView.setLoadMoreEnabled(false);
		recyclerView.setNoPullDownRefresh(true);
		recyclerView.setOnRefreshListener(new NSOnRefreshListener() {
			@Override
			public void onRefresh() {
				// Deferred through the Handler, so the message is dropped once the handler is
				// nulled.
				sendHandlerMessage(ITEM_TOP_REFRESH, ITEM_TOP_REFRESH_TIME);
			}
		});

		// Starts with the "all" filter, which the paging code compares against to choose the
		// exclude-alone-apps query.
		toDoTypeAppId = getString(R.string.ns_channel_todo_main_type_all_appid);


	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null handler makes every sendHandlerMessage and removeMessages call a no-op and stops
		// queued messages in handleMessage.
		handler = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		handler = null;

	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void removeMessages(int what) {
		if (getHandler() != null) {
			getHandler().removeMessages(what);
		}

	}

	@Override
	public void sendHandlerMessage(int what) {
		if (getHandler() != null) {
			getHandler().sendEmptyMessage(what);
		}


	}

	@Override
	public void sendHandlerMessage(Message message) {
		if (getHandler() != null) {
			getHandler().sendMessage(message);
		}

	}

	@Override
	public void sendHandlerMessage(Message message, long delayMillis) {
		if (getHandler() != null) {
			getHandler().sendMessageDelayed(message, delayMillis);
		}


	}

	@Override
	public void sendHandlerMessage(int what, long delayMillis) {
		if (getHandler() != null) {
			getHandler().sendEmptyMessageDelayed(what, delayMillis);
		}


	}

	@Override
	public void initHandler() {
		// A Handler built without a Looper uses the Looper of the thread that calls onCreate, so
		// handleMessage runs on the main thread and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Drops messages that were already queued when onDestroyView or onDestroy cleared
				// the field.
				if (handler == null) {
					return;
				}
				initHandler(msg);
			}
		};
	}

	/**
	 * Loads the next older page when a pull-down fires. The filter rules per tab and app match
	 * refreshData, except that Createtime < smallTimestamp replaces the read or timestamp
	 * condition, and the unread tab keeps the read condition as an extra clause.
	 */
	public void initHandler(Message msg) {
		if (msg.what == ITEM_TOP_REFRESH) {
			List<NSToDoInfo> topItems = null;
			if (showType == TODO_UNREAD) {
				// For an alone app, only that app's rows; otherwise the query excludes each appid
				// listed in NSGlobal's alone apps.
				if (nsToDoMainFragment.isAloneApp()) {
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					whereConditions.add(NSToDoInfoDao.Properties.Isread.eq(0));
					topItems = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Createtime.lt(smallTimestamp), whereConditions, NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				} else {
					ArrayList<NSAloneAppInfo> aloneAppInfos = NSGlobal.getInstance().getAloneAppInfos();
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					for (NSAloneAppInfo aloneAppInfo : aloneAppInfos) {
						String appid = aloneAppInfo.getAppid();
						whereConditions.add(NSToDoInfoDao.Properties.Appid.notEq(appid));
					}
					whereConditions.add(NSToDoInfoDao.Properties.Isread.eq(0));
					topItems = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Createtime.lt(smallTimestamp), whereConditions, NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				}

			} else if (showType == TODO_NORMAL) {
				if (nsToDoMainFragment.isAloneApp()) {
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					topItems = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Createtime.lt(smallTimestamp), whereConditions, NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);

				} else if (toDoTypeAppId.equals(getString(R.string.ns_channel_todo_main_type_all_appid))) {
					ArrayList<NSAloneAppInfo> aloneAppInfos = NSGlobal.getInstance().getAloneAppInfos();
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					for (NSAloneAppInfo aloneAppInfo : aloneAppInfos) {
						String appid = aloneAppInfo.getAppid();
						whereConditions.add(NSToDoInfoDao.Properties.Appid.notEq(appid));
					}
					topItems = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Createtime.lt(smallTimestamp), whereConditions, NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				} else {

					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					topItems = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Createtime.lt(smallTimestamp), whereConditions, NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				}

			}

			// After reversing, index 0 is the oldest row of the page, and its time becomes the
			// cutoff for the next pull.
			if (topItems != null && topItems.size() > 0) {
				Collections.reverse(topItems);
				smallTimestamp = getTodoTime(topItems.get(0));
				// Grouping runs on the new page alone, so its labels do not merge with the rows
				// already shown.
				sortInfos(topItems);
				toDoInfos.addAll(0, topItems);
				adapter.insert(topItems, 0);
				adapter.notifyDataSetChanged();
				recyclerView.refreshComplete(ITEM_COUNT);
				// Uses size + 1 as the target so the list lands just past the inserted rows, e.g.
				// 10 new rows scroll to 11.
				linearLayoutManager.scrollToPositionWithOffset(topItems.size() + 1, 0);
			} else {
				// refreshComplete is still needed to close the header when no older rows exist.
				recyclerView.refreshComplete(ITEM_COUNT);
			}

		}
	}

	private void getPositionAndOffset() {
		//获取可视的第一个view
		View topView = linearLayoutManager.getChildAt(0);
		if (topView != null) {
			//获取与该view的顶部的偏移量
			lastOffset = topView.getTop();
			//得到该View的数组位置
			lastPosition = linearLayoutManager.getPosition(topView);
		}
	}

	//让列表显示到之前的位置
	private void scrollToPosition() {
		if (linearLayoutManager != null && lastPosition >= 0) {
			//将RecyclerView定位到指定位置并偏移
			linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
		}
	}


	/**
	 * Uses Createtime, or Timestamp when Createtime is 0.
	 */
	private long getTodoTime(NSToDoInfo info) {
		long time = info.getCreatetime();
		if (time == 0) {
			time = info.getTimestamp();
		}
		return time;
	}

	//按30秒分组，每组只有最早的一条显示时间
	private void sortInfos(List<NSToDoInfo> toDoInfos) {
		if (toDoInfos == null || toDoInfos.size() == 0) {
			return;
		}
		long maxTodoTime = getTodoTime(toDoInfos.get(toDoInfos.size() - 1));
		long minTodoTime = maxTodoTime - 30000L;
		List<NSToDoInfo> groupToDoInfos = new ArrayList<NSToDoInfo>();
		for (int i = toDoInfos.size() - 1; i >= 0; i--) {
			NSToDoInfo todoInfo = toDoInfos.get(i);
			// Clears any flag left from an earlier pass before deciding again.
			todoInfo.setShowTime(false);
			if (getTodoTime(todoInfo) >= minTodoTime && getTodoTime(todoInfo) <= maxTodoTime) {
				groupToDoInfos.add(todoInfo);
				// Index 0 is visited last, so no later row would close its group.
				if (i == 0) {
					todoInfo.setShowTime(true);
				}

			} else {
				// Because the walk goes backwards, the last row added is the oldest in the closing
				// group.
				if (groupToDoInfos.size() > 0) {
					groupToDoInfos.get(groupToDoInfos.size() - 1).setShowTime(true);
				}
				groupToDoInfos.clear();
				groupToDoInfos.add(todoInfo);
				maxTodoTime = getTodoTime(todoInfo);
				minTodoTime = maxTodoTime - 30000L;
				if (i == 0) {
					todoInfo.setShowTime(true);
				}
			}
		}


	}

	private List<NSToDoInfo> processToList(List<NSToDoInfo> toDoInfos) {
		for (NSToDoInfo info : toDoInfos) {
			if (info.getCreatetime() == 0) {
				info.setCreatetime(info.getTimestamp());
			}
		}
		return toDoInfos;
	}

	private List<NSToDoInfo> filterInfos(List<NSToDoInfo> infos) {
		List<NSToDoInfo> returnList = new ArrayList<>();
		for (NSToDoInfo info : infos) {
			List<NSToDoInfo> queryInfos = NSDBToDoInfoTools.getInstance().queryToDoInfoById(info.getTodoid());

			if (queryInfos == null || queryInfos.size() == 0) {
				returnList.add(info);
			}
		}
		return returnList;
	}


	public void refreshData() {

		Log.e("todo", "todo---refreshDataf--method-------isAdded():" + isAdded());
		// getString needs an attached fragment, so a detached page skips the refresh.
		if(!isAdded()) {
			return;
		}
		// Resets the app filter to "all".
		refreshData(getString(R.string.ns_channel_todo_main_type_all_appid));

	}

	/**
	 * Builds the first page. The unread tab filters on Isread 0, and the normal tab uses Timestamp
	 * >= 0 as its base clause. Both tabs take the newest ITEM_COUNT rows by Createtime.
	 */
	public void refreshData(String appid) {
		try {

			if (showType == TODO_UNREAD) {
				toDoTypeAppId = appid;
				// In the unread tab the appid argument matters only for an alone app; otherwise
				// alone apps are excluded whatever the filter is.
				if (nsToDoMainFragment.isAloneApp()) {
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					//还要加上appid等于当前应用
					toDoInfos = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Isread.eq(0), whereConditions,
							NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				} else {
					ArrayList<NSAloneAppInfo> aloneAppInfos = NSGlobal.getInstance().getAloneAppInfos();
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					for (NSAloneAppInfo aloneAppInfo : aloneAppInfos) {
						String appid2 = aloneAppInfo.getAppid();
						//还要加上appid，不等于其他几个单独的应用
						whereConditions.add(NSToDoInfoDao.Properties.Appid.notEq(appid2));
					}
					toDoInfos = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Isread.eq(0), whereConditions,
							NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				}

				if (toDoInfos != null && toDoInfos.size() > 0) {
					Collections.reverse(toDoInfos);
					smallTimestamp = getTodoTime(toDoInfos.get(0));
					sortInfos(toDoInfos);
				}


				if (toDoInfos != null && toDoInfos.size() > 0) {

					nsTodoMainUnreadFragmentNone.setVisibility(View.GONE);
				} else {
					nsTodoMainUnreadFragmentNone.setVisibility(View.VISIBLE);
				}


				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						adapter.clear();
						adapter.addAll(toDoInfos);
						adapter.notifyDataSetChanged();
						recyclerView.scrollToPosition(toDoInfos.size());
					}
				});

			} else if (showType == TODO_NORMAL) {
				toDoTypeAppId = appid;
				if (nsToDoMainFragment.isAloneApp()) {

					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					toDoInfos = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Timestamp.ge(0), whereConditions,
							NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);
				} else if (toDoTypeAppId.equals(getString(R.string.ns_channel_todo_main_type_all_appid))) {
					ArrayList<NSAloneAppInfo> aloneAppInfos = NSGlobal.getInstance().getAloneAppInfos();
					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					for (NSAloneAppInfo aloneAppInfo : aloneAppInfos) {
						String appid2 = aloneAppInfo.getAppid();
						whereConditions.add(NSToDoInfoDao.Properties.Appid.notEq(appid2));
					}
					toDoInfos = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Timestamp.ge(0), whereConditions,
							NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);

				} else {

					ArrayList<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
					whereConditions.add(NSToDoInfoDao.Properties.Appid.eq(toDoTypeAppId));
					toDoInfos = NSDBToDoInfoTools.getInstance().queryAnd(NSToDoInfoDao.Properties.Timestamp.ge(0), whereConditions,
							NSToDoInfoDao.Properties.Createtime, false, ITEM_COUNT);

				}

				if (toDoInfos != null && toDoInfos.size() > 0) {

					Collections.reverse(toDoInfos);
					smallTimestamp = getTodoTime(toDoInfos.get(0));
					sortInfos(toDoInfos);


					// In the normal tab an empty result leaves the adapter's current rows in place
					// and only shows the empty label.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							adapter.clear();
							adapter.addAll(toDoInfos);
							adapter.notifyDataSetChanged();
							recyclerView.scrollToPosition(toDoInfos.size());
						}
					});
					nsTodoMainUnreadFragmentNone.setVisibility(View.GONE);
				} else {
					nsTodoMainUnreadFragmentNone.setVisibility(View.VISIBLE);
				}

			}
		}
		catch (Exception e) {
			Log.e("todo", "todo_______refreshData方法异常，被捕获");
			e.printStackTrace();
		}
	}


	public void deleteItemFromUnreadFrame(String todoid) {
		if (showType == TODO_NORMAL) {
			return;
		}
		int index = -1;
		for (int i = 0; i < toDoInfos.size(); i++) {
			NSToDoInfo toDoInfo = toDoInfos.get(i);
			if (toDoInfo.getTodoid().equals(todoid)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			adapter.remove(index);
			toDoInfos.remove(index);
		}


	}


	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public void onItemViewClick(Object data, View view, int position) {
		NSToDoInfo info = toDoInfos.get(position);
		// Only the first open of an unread row writes Isread 1 to the database and posts the
		// event.
		if (info.getIsread() == 0) {
			info.setIsread(1);
			NSDBToDoInfoTools.getInstance().update(info);

			NSImToToDoEvent event = new NSImToToDoEvent();
			event.setType(NSImToToDoEvent.LOCAL_TYPE);
			event.setAppId(info.getAppid());
			if (nsToDoMainFragment.getAloneAppInfo() != null) {
				event.setAloneAppInfo(nsToDoMainFragment.getAloneAppInfo());
			}


			EventBus.getDefault().post(event);
			// The unread page drops the row because it no longer matches Isread 0. The normal page
			// keeps it and asks the parent to remove it from the unread page.
			if (showType == TODO_UNREAD) {
				adapter.remove(position);
				toDoInfos.remove(position);
				if (toDoInfos != null && toDoInfos.size() > 0) {
					nsTodoMainUnreadFragmentNone.setVisibility(View.GONE);
				} else {
					nsTodoMainUnreadFragmentNone.setVisibility(View.VISIBLE);
				}
			} else if (showType == TODO_NORMAL) {
				nsToDoMainFragment.deleteItemFromUnreadFrame(info.getTodoid());
			}

		}

		// The appid is trimmed before comparing, so surrounding spaces still match.
		if (info.getAppid().trim().equals(XYLINK_APPID)) {
			// Document shares open the notice detail with the scheme as source, the summary as
			// content and the current time.
			if (NSDocumentPersonalFileFragment.DOC_SHARE.equals(info.getAppname())) {
				NSNoticeInfo bundleInfo = new NSNoticeInfo();
				bundleInfo.setTitle(info.getAppname());
				bundleInfo.setSource(info.getScheme());
				bundleInfo.setContent(info.getSummary());
				bundleInfo.setNoticetime(System.currentTimeMillis());
				NSRouter.navigateToFragment("/channel/appnest/notice/detail/fragment", bundleInfo);
			} else {
//				星云加入会议
				Log.e("todo", "加入会议");
				NSXY_Msg_JoinBundleInfo joinBundleInfo = new NSXY_Msg_JoinBundleInfo();
				// The scheme holds the meeting number, optionally followed by a password after
				// "_XY@XY_". For example, "123_XY@XY_abc" gives 123 and abc, and with no separator
				// the whole scheme is the number and the password stays null.
				String[] split = info.getScheme().split("_XY@XY_");
				joinBundleInfo.meetingNumber = split[0];
				if (split.length == 2) {
					joinBundleInfo.meetingPassword = split[1];
				}

				NSRouter.navigateToFragment("/com/obvivex/appnest/xylink/XY_Msg_JoinFragment", joinBundleInfo);


			}

		} else {


			NSOpenAppEvent openAppEvent = new NSOpenAppEvent();
			openAppEvent.appid = info.getAppid();
			openAppEvent.todoId = info.getTodoid();
			openAppEvent.appname = info.getAppname();
			openAppEvent.apptype = info.getApptype();
			NSServiceProviders.getWorktableService().openApp(getActivity(), openAppEvent);


		}


	}


	/**
	 * Must be called before refreshData, paging or clicks, since those dereference
	 * nsToDoMainFragment.
	 */
	public void setParentFrame(NSToDoMainFragment2
											   nsToDoMainFragment) {
		this.nsToDoMainFragment = nsToDoMainFragment;

	}
}
