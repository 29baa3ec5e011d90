/*
 * Lists the songs recorded on this device from the local MySongSheet table, newest first, and lets
 * the user open, upload, share or delete each one. onActivityCreated builds the adapter over the
 * shared mySongSheets list and installs the click, upload and long-press handlers. onResume then
 * reloads that list from the database each time the screen returns. The loader refills the same
 * list instance in place and notifies the adapter rather than handing it a new list.
 */
package com.velvivex.foge.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MySongSheetDao;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.EnjoyOwnWorksActivity;
import com.velvivex.foge.ui.adapter.MySongRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class MySongRecordFragment extends BaseFragment{


    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;


    private MySongRecyclerAdapter mySongRecyclerAdapter;
    /**
     * Handed to the adapter at creation; loadMySongSheet clears and refills this same instance and
     * then notifies the adapter, so the field is never replaced.
     */
    private List<MySongSheet> mySongSheets=new ArrayList<>();

    /**
     * The argument bundle is empty, so nothing reaches the fragment through arguments.
     */
    public static MySongRecordFragment newInstance() {

        Bundle args = new Bundle();

        MySongRecordFragment fragment = new MySongRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because onActivityCreated runs before onResume, so the adapter exists by the
        // time loadMySongSheet first notifies it.
        mySongRecyclerAdapter=new MySongRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySongRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySongSheet mySongSheet) {
                // Opens the work for review: one published (its topic kept) is forwarded from there, one uploading
                // can't be published again.
                try {
                    // The null check comes first so that a missing status does not unbox into a
                    // NullPointerException, and the flag is true only for status exactly 1. Gson
                    // returns null for null topic JSON and throws on malformed JSON, which the
                    // catch only logs.
                    EnjoyOwnWorksActivity.launch(getActivity(), Song.fromMySongSheet(mySongSheet),
                            new Gson().fromJson(mySongSheet.getTopicJson(), KTopic.class),
                            mySongSheet.getStatus() != null && mySongSheet.getStatus() == 1);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onUpload(MySongSheet mySongSheet) {
                if(!SystemUtil.isNetworkReachable(getActivity(),false))
                {
                    return;
                }
                if(mySongSheet!=null)
                {
                    // no status yet, or status 0: not uploaded
                    if(mySongSheet.getStatus()==null||mySongSheet.getStatus()==0)
                    {
                        try {
                            Song song = Song.fromMySongSheet(mySongSheet);
                            // The upload screen is resolved by class name at run time, so a
                            // missing or renamed class throws ClassNotFoundException, which is
                            // only logged.
                            Intent intent = new Intent(getActivity(), Class.forName("com.velvivex.foge.ui.SendMessageActivity"));
                            intent.putExtra("song", song);
                            intent.putExtra("private_upload", false);
                            intent.putExtra("thirdname", "foge");

                            intent.putExtra("PARAM_TOPIC_TYPE", 1);
                            startActivity(intent);
                        }catch (Exception e)
                        {
                            LogUtil.exception(e);
                        }
                    }else if(mySongSheet.getStatus()==2)
                    {
                        // Status 2 with stored topic JSON opens the share dialog for that topic.
                        // Any other status, or an empty topic, leaves the tap without effect.
                        if(!TextUtils.isEmpty(mySongSheet.getTopicJson()))
                        {
                            try {
                                KTopic kTopic=new Gson().fromJson(mySongSheet.getTopicJson(),KTopic.class);
                                if(kTopic!=null)
                                {
                                    DialogUtils.showShareDialog(getActivity(),kTopic);
                                }
                            }catch (Exception e)
                            {
                                LogUtil.exception(e);
                            }

                        }
                    }
                }


            }

            @Override
            public void onLongClick(final MySongSheet mySongSheet) {
                // The dialog shows a one-item list, so index 0 is its only entry, the delete
                // action.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0)
                        {
                            try {
                                // The database row is deleted first, so if that delete throws, the
                                // item stays on screen and a failure toast is shown instead.
                                DBManager.get().getMySongSheetDao().delete(mySongSheet);
                                mySongRecyclerAdapter.remove(mySongSheet);
                            }catch (Exception e)
                            {
                                LogUtil.exception(e);
                                ToastUtil.toast(getActivity(),"删除失败");
                            }
                        }

                    }
                }).create().show();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so recordings saved elsewhere show up when the user comes back.
        loadMySongSheet();
    }

    private void loadMySongSheet()
    {
        multiStateView.setViewState(3);
        List<MySongSheet> list=null;
        try {
            // Rows are sorted by CreateAt descending, newest first. The query runs on the calling
            // thread, and a failure is logged and then handled like an empty result.
            list=DBManager.get().getMySongSheetDao().queryBuilder().orderDesc(MySongSheetDao.Properties.CreateAt).list();
        }catch (Exception e)
        {
            LogUtil.exception(e);
        }
        // Only a non-empty result replaces the list. After an empty or failed load, the previous
        // rows stay in mySongSheets while the state view shows the empty message.
        if(list!=null&&list.size()>0)
        {
            mySongSheets.clear();
            mySongSheets.addAll(list);
            mySongRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }else
        {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有录制过佛歌哦～");
        }

    }
}
