/*
 * Builds the list screen: a RecyclerView fed by a RecordingAdapter that takes this fragment as its
 * callback, beside an empty view. showEmpty and showList switch which of the two is visible. The
 * adapter loads its rows as the view is created, and its open popups are dismissed when the view
 * is destroyed or a row is chosen. A finished upload is reported with a toast.
 */
package com.garvabex.secretsoundrecorderhd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvabex.secretsoundrecorderhd.UploadTask;
import com.garvabex.secretsoundrecorderhd.b.RecordingAdapter;
import com.garvabex.secretsoundrecorderhd.drive.RecorderListener;
import com.garvabex.secretsoundrecorderhd.free.R;
import com.garvabex.secretsoundrecorderhd.view.WrapContentLinearLayoutManager;

/**
 * The recordings list, or the empty text when there are none.
 */
public class FileViewerFragment extends Fragment
        implements RecordingAdapter.RecordingListener, RecorderListener {
    private RecordingAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_viewer, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        WrapContentLinearLayoutManager layoutManager =
                new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordingAdapter(getActivity(), layoutManager, this);
        recyclerView.setAdapter(adapter);
        adapter.refreshRecordings();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the views go away, so no popup is left anchored to a destroyed row.
        adapter.dismissPopups();
        super.onDestroyView();
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden list takes no space from the empty text.
        recyclerView.setVisibility(View.GONE);
    }

    public void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A tapped row closes what the list had open before its player opens.
     */
    @Override
    public void onRecordingSelected(UploadTask recording) {
        adapter.dismissPopups();
    }

    @Override
    public void onUploadComplete() {
        Toast.makeText(getActivity(), R.string.toast_upload_complete, Toast.LENGTH_SHORT).show();
    }
}
