/*
 * Lets the user find sessions by name and (un)check or pick them on behalf of the parent picker.
 * The selection lives in selectedIds, seeded from the arguments and kept across searches, because
 * every keystroke rebuilds the result items and reads their checked state back from it. A tap
 * toggles the item in multi mode, then reports it to the parent; the parent calls
 * handleUnselection when it drops a session, so both sides stay in step. The stored sessions are
 * read once when the view is created.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.adapter.NSSessionSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search child of the session picker: filters the stored conversations by name as the user types.
 * A tap toggles the session (multi-select) or picks it, and is reported to the parent picker
 * through SessionSearchListener.
 */
public class NSSessionSearchFragment extends NSBaseBackFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_MULTI = "multi";
    private static final String ARG_SELECTED = "selected";

    /** Told when a session is (un)checked or picked in the search. */
    public interface SessionSearchListener {
        void onSelectionChanged(NSSessionSelectAdapter.SessionItem session);
    }

    private final NSSessionSelectAdapter adapter = new NSSessionSelectAdapter();
    /**
     * This list, not the adapter items, holds the selection, because filter throws the items away
     * on every keystroke.
     */
    private final List<Long> selectedIds = new ArrayList<>();
    /**
     * Starts empty, so a filter before the view is created, or a store that returns null, simply
     * finds nothing.
     */
    private List<NSIThreadInfo> sessions = new ArrayList<>();

    public static NSSessionSearchFragment newInstance(boolean multi, long[] selectedIds) {
        NSSessionSearchFragment fragment = new NSSessionSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MULTI, multi);
        args.putLongArray(ARG_SELECTED, selectedIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_session_search_fragment, container, false);
        Bundle args = getArguments();
        // Missing arguments mean single mode with nothing preselected.
        adapter.setMultiModeEnabled(args != null && args.getBoolean(ARG_MULTI));
        long[] ids = args == null ? null : args.getLongArray(ARG_SELECTED);
        if (ids != null) {
            for (long id : ids) {
                selectedIds.add(id);
            }
        }
        RecyclerView list = view.findViewById(R.id.ns_im_session_search_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setListener(new NSSessionSelectAdapter.OnSessionSelectedListener() {
            @Override
            public void onSelected(NSSessionSelectAdapter.SessionItem item) {
                long id = item.getThreadInfo().getThread_sessionId();
                // In single mode the item's checked state is left alone and the tap only reports
                // the pick to the parent.
                if (adapter.isMultiModeEnabled()) {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        selectedIds.add(id);
                    } else {
                        // The id is boxed, so this removes by value rather than by index.
                        selectedIds.remove(id);
                    }
                    // The toggled item's checkbox is only redrawn through this whole-list refresh.
                    adapter.notifyDataSetChanged();
                }
                // The parent is told in both modes; under a parent that does not implement the
                // listener, a tap only changes local state.
                if (getParentFragment() instanceof SessionSearchListener) {
                    ((SessionSearchListener) getParentFragment()).onSelectionChanged(item);
                }
            }
        });
        EditText input = view.findViewById(R.id.ns_im_session_search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a deletion, rebuilds the results from the full session
                // list.
                filter(s.toString());
            }
        });
        view.findViewById(R.id.ns_im_session_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Read on the main thread once per view creation; later changes to the store are not seen
        // until the view is created again.
        List<NSIThreadInfo> stored = NSConversationSqlManager.getInstance().getAllChatSessionList();
        if (stored != null) {
            sessions = stored;
        }
        return view;
    }

    /** Sessions whose name contains the keyword; none for an empty keyword. */
    void filter(String keyword) {
        List<NSSessionSelectAdapter.SessionItem> items = new ArrayList<>();
        // The trimmed key is matched with String.contains, so it is case-sensitive: "ann" matches
        // "Joanna" but not "Anna".
        String key = keyword.trim();
        if (!key.isEmpty()) {
            for (NSIThreadInfo info : sessions) {
                if (info.getSessionName() != null && info.getSessionName().contains(key)) {
                    NSSessionSelectAdapter.SessionItem item = new NSSessionSelectAdapter.SessionItem(info);
                    item.setSelected(selectedIds.contains(info.getThread_sessionId()));
                    items.add(item);
                }
            }
        }
        // An empty list here clears the results, for example when the user deletes the keyword.
        adapter.setData(items);
    }

    /** The parent removed this session from its selection. */
    public void handleUnselection(NSIThreadInfo session) {
        // Removes the id from the local selection and unchecks the matching visible item, so the
        // next filter does not show it checked again.
        selectedIds.remove(session.getThread_sessionId());
        adapter.unselectItem(session);
    }
}
