package com.velvivex.ksing.bean;

import android.content.Context;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The accompaniments taken for singing (the BanZouDownloadSheet table), newest first.
 */
public class Channel {

    /**
     * One Song per accompaniment: uid and bzid are its mid, fileURL its local file (which exists
     * once the download is done).
     */
    public static List<Song> getDownloadSongs() {
        List<Song> songs = new ArrayList<>();
        Context context = ContextHolder.get().getContext();
        List<BanZouDownloadSheet> sheets = DBManager.get().getBanZouDownloadSheetDao().queryBuilder()
                .orderDesc(BanZouDownloadSheetDao.Properties.CreateAt).list();
        for (BanZouDownloadSheet sheet : sheets) {
            KBanZou banZou = new KBanZou();
            banZou.copyFrom(sheet);
            Song song = new Song();
            song.uid = sheet.getMid();
            song.bzid = sheet.getMid();
            song.name = sheet.getName();
            song.singer = sheet.getSinger();
            song.singer_pic = sheet.getSingerpic();
            song.baseURL = banZou.getPathWithCacheParam();
            File file = banZou.getBanZouLocalFile(context);
            song.fileURL = file == null ? "" : file.getAbsolutePath();
            songs.add(song);
        }
        return songs;
    }
}
