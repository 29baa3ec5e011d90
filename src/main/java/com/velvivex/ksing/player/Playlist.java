/*
 * Keeps an ordered list of works, the index of the selected one and a playback mode. Next and
 * previous wrap around the list, and getSelectedIndex maps an out-of-range index back into range
 * before it is used. Works are matched either by id, taking the forwarded topic's tid when one is
 * present, or by equals, depending on the method. Changing between shuffle and non-shuffle modes
 * moves the selection to a random position, and insert and remove shift the selection so it stays
 * on the same entry.
 */
package com.velvivex.ksing.player;

import android.util.Log;

import com.velvivex.base.bean.KTopic;
import com.velvivex.ksing.bean.WeiBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class Playlist implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TAG = "Playlist";
    
    /**
     * Size cap checked by limitPlaylistSize.
     */
    public static final int PLAYLIST_MAX_SIZE = 100;

    protected ArrayList<KTopic> playlist = null;

    /**
     * -1 means nothing is selected; getSelectedIndex turns it into 0 once the list has entries.
     */
    protected int selected = -1;
    
    private PlaylistPlaybackMode mPlaylistPlaybackMode = PlaylistPlaybackMode.NORMAL;
    public enum PlaylistPlaybackMode {
        NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT
    }

    /**
     * 播放列表构造函数
     */
    public Playlist() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Playlist constructor start");
        }

        playlist = new ArrayList<KTopic>();
        
        // The list is still empty here, so this only makes sure the mode is not null.
        calculateOrder(true);

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Playlist constructor stop");
        }
    }

    public PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return mPlaylistPlaybackMode;
    }
    
    public void setPlaylistPlaybackMode(final PlaylistPlaybackMode playlistPlaybackMode) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "(Set mode) selected = " + selected);
            Log.d(TAG, "Plyback mode set on: " + playlistPlaybackMode);
        }
        
        // Only a change between the shuffle group and the non-shuffle group reshuffles; for
        // example, SHUFFLE to SHUFFLE_AND_REPEAT keeps the current selection.
        boolean recalculateOrder = false;
        switch (playlistPlaybackMode) {
            case NORMAL:
            case REPEAT: {
                // 切换到非随机模式时，只有之前是随机模式才需要重新计算
                if (mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE || mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT) {
                    recalculateOrder = true;
                }
                break;
            }
            case SHUFFLE:
            case SHUFFLE_AND_REPEAT: {
                // 切换到随机模式时，只有之前不是随机模式才需要重新计算
                if (mPlaylistPlaybackMode == PlaylistPlaybackMode.NORMAL || mPlaylistPlaybackMode == PlaylistPlaybackMode.REPEAT) {
                    recalculateOrder = true;
                }
                break;
            }
            default: {
                break;
            }
        }
        mPlaylistPlaybackMode = playlistPlaybackMode;
        
        calculateOrder(recalculateOrder);
    }

    public ArrayList<KTopic> getArraylist() {
        return playlist;
    }
    
    /**
     * The list reference is replaced and selected is left as it is; getSelectedIndex adjusts it on
     * the next read.
     */
    public void setArraylist(ArrayList<KTopic> arrayList) {
        playlist = arrayList;
    }

    /**
     * 判断播放列表是否为空
     * @return true : 为空
     */
    public boolean isEmpty() {
        return (playlist.size() == 0);
    }

    /**
     * 下一首
     */
    public void selectNext() {
        if (!isEmpty()) {
            ++selected;
            // With 3 entries, selected 2 becomes 3 % 3 = 0, and an unset -1 becomes 0.
            selected = selected % (playlist.size());
        }
    }

    /**
     * 上一首
     */
    public void selectPrev() {
        if (!isEmpty()) {
            selected--;
            // Going back from 0 gives the last index; from -1, selected becomes -2, which also
            // wraps to the last index.
            if (selected < 0) {
                selected = playlist.size() - 1;
            }
        }
    }

    /**
     * @param index
     *            作品的索引
     */
    public void select(int index) {
        if (!isEmpty()) {
            // Indexes outside the list are ignored and the selection is left unchanged.
            if (index >= 0 && index < playlist.size()) {
                selected = index;
            }
        }
    }

    public int getSelectedIndex() {
    	// Checks run in order: an empty list gives -1, an unset index becomes 0, and an index at
    	// or past the end has the size subtracted once, so with 3 entries, 4 becomes 1.
    	if (isEmpty()) {
    		selected = -1;
    	}
    	
        if (selected == -1 && !isEmpty()) {
        	selected = 0;
        }
        
        if (selected >= playlist.size()) {
        	selected = selected - playlist.size();
        }

        return selected;
    }

    public KTopic getSelectedTrack() {
        int index = getSelectedIndex();
        if (index == -1) 
            return null;
        
        return playlist.get(index);
    }

    /**
     * 将作品添加到播放列表索引0处并选中
     * @param weibo
     */
    public void addPlaylistEntry(KTopic weibo) {
        // An existing work, matched by playId, is only selected, and the list keeps its order.
        if (hasInPlayList(weibo)) {
        	for (int i = 0; i < playlist.size(); i++) {
        		if (playId(playlist.get(i)).equals(playId(weibo))) {
        			select(i);
        			break;
        		}
        	}
        } else {
        	// A new work replaces the whole list, leaving it as the single entry at index 0.
        	playlist.clear();
        	playlist.add(0, weibo);
        	select(0);
        }
    }
    /**
     * Uses the forwarded topic's tid when to_topics is set, otherwise the work's own tid;
     * concatenating with "" turns the id into a String whatever its type.
     */
    private String playId(KTopic topic) {
    	String id = "";
    	if (topic.getTo_topics() != null) {
    		id += topic.getTo_topics().getTid();
    	} else {
    		id += topic.getTid();
    	}
    	return id;
    }

    public boolean hasInPlayList(KTopic weibo){
    	// Linear scan that builds the same id as playId for both sides of the comparison.
    	for (KTopic mWeibo : playlist) {
    		String weiboId = "";
    		String mWeiboId = "";
    		if(weibo.getTo_topics() != null){
    			weiboId += weibo.getTo_topics().getTid();
    		}else{
    			weiboId += weibo.getTid();
    		}
    		if(mWeibo.getTo_topics() != null){
    			mWeiboId += mWeibo.getTo_topics().getTid();
    		}else{
    			mWeiboId += mWeibo.getTid();
    		}
            if (mWeiboId.equals(weiboId)) {
                return true;
            }
        }
    	
    	
    	return false;
    }


    public void addPlaylistEntry(KTopic weibo, int index) {
        if (weibo != null) {
            // Matches with KTopic.equals rather than by tid; after inserting, index 0 is selected.
            if (playlist.contains(weibo)) {
            	select(playlist.indexOf(weibo));
            }else{
            	playlist.add(index, weibo);
            	select(0);
            }
        }
    }

    /**
     * @return 播放列表中作品的数量
     */
    public int size() {
        // Returns 0 for a null list instead of dereferencing it.
        return playlist == null ? 0 : playlist.size();
    }

    public KTopic getWeiBo(int index) {
        return playlist.get(index);
    }

    public void remove(final int index) {
        if (null != playlist && index < playlist.size() && index >= 0) {
            // Keeps the selection on the same entry: with selected 2, removing 1 gives 1, and
            // removing the selected entry moves the selection to the one before it; removing 0
            // while 0 is selected gives -1, which getSelectedIndex reads as 0.
            if (selected >= index){
            	selected = selected - 1;
            }
            playlist.remove(index);
        }
    }

    public void remove(final WeiBo weibo) {
        // Looked up with equals, using a WeiBo as the argument.
        if (playlist.contains(weibo)) {
            remove(playlist.indexOf(weibo));
        }
    }
    
    public void removeAll() {
    	playlist.clear();
    	
    }  

    public void insert(final KTopic weibo, final int index) {
        // index may equal size, which appends; a selection at or after the insertion point moves
        // up by one.
        if (null != playlist && index < playlist.size() + 1 && index >= 0) {
            if (selected >= index){
            	selected = selected + 1;
            }
            playlist.add(index, weibo);
        }
    }


    /**
     * 随机模式下随机选择当前位置
     *
     * @param inShuffleMode
     *            if reshuffling
     */
    private void calculateOrder(final boolean inShuffleMode) {

        if (inShuffleMode) {
            if (mPlaylistPlaybackMode == null) {
                mPlaylistPlaybackMode = PlaylistPlaybackMode.NORMAL;
            }

            if (Log.isLoggable("Playlist", Log.DEBUG)) {
                Log.d("Playlist", "Playlist has been maped in " + mPlaylistPlaybackMode + " mode.");
            }

            switch (mPlaylistPlaybackMode) {
                case SHUFFLE:
                case SHUFFLE_AND_REPEAT: {
                	if (!isEmpty()) {
                		// Picks a uniform index from 0 to size - 1.
                		selected = new Random().nextInt(playlist.size());
                	}
                    break;
                }
                case NORMAL:
                case REPEAT:
                default:
                    break;
            }
        }
    }
    
    /**
     * 判断当前音乐是否为列表最后一首歌
     */
    public boolean isLastWeiBoOnList() {
        // With an empty list, size() - 1 is -1, so an unset selection also counts as last.
        return (selected == size() - 1);
    }

    public boolean limitPlaylistSize(final Boolean popup) {
        // Drops only the last entry per call, so a list of 102 shrinks to 101; the popup argument
        // is not read.
        if (playlist.size() > PLAYLIST_MAX_SIZE) {
            KTopic toplast = playlist.get(playlist.size() - 1);
            playlist.remove(toplast);
            return true;
        }

        return false;
    }

}
