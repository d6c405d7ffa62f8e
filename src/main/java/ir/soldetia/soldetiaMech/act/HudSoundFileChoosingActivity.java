/*
 * Lists the available alert sound files and lets the user preview one or pick one as the head-up
 * display alert sound. Each row shows a file name, a play button, and a tick on the row whose
 * position equals the index stored in SystemPrefs. Tapping the play button plays that file through
 * the shared mediaPlayer field, stopping any earlier preview first. Tapping the name stores that
 * row's position and closes the screen. The player is released whenever the screen pauses or is
 * destroyed.
 */
package ir.soldetia.soldetiaMech.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.hud.HudSoundFile;
import ir.soldetia.soldetiaMech.hud.HudUtility;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.List;

public class HudSoundFileChoosingActivity extends BaseBluetoothActivity {

    /**
     * Holds at most one preview player at a time; it is null when nothing has been played or after
     * cancelSoundPlayer has run.
     */
    MediaPlayer mediaPlayer;

    RecyclerView rvSoundFile;
    HudSoundFileChoosingAdapter soundFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.sound_alert_file);

        initLayout();
    }

    void initLayout() {
        setContentView(R.layout.act_hud_sound_file_choosing);

        rvSoundFile = findViewById(R.id.rv_sound_file);
        GridLayoutManager lm = new GridLayoutManager(this, 1);
        rvSoundFile.setLayoutManager(lm);
        soundFileListAdapter = new HudSoundFileChoosingAdapter(HudUtility.INSTANCE.getSoundFiles(this));
        rvSoundFile.setAdapter(soundFileListAdapter);

        soundFileListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // If onPause has already run, this call finds mediaPlayer null and does nothing.
        cancelSoundPlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelSoundPlayer();
    }

    /**
     * Stops a playing preview, frees the player and clears the field, so a second call, or a call
     * when nothing was played, does nothing.
     */
    private void cancelSoundPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private class HudSoundFileChoosingAdapter extends RecyclerView.Adapter {
        private List<HudSoundFile> itemList;

        HudSoundFileChoosingAdapter(final List<HudSoundFile> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each file object's hashCode rather than from its position.
            return itemList.get(position).hashCode();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_sound_file_item, parent, false);

            return new HudSoundFileChoosingHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final HudSoundFile ch = itemList.get(position);
            ((HudSoundFileChoosingHolder) holder).bindCarProfileModel(ch, position);
        }
    }

    private class HudSoundFileChoosingHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView imgPlay;
        ImageView imgTick;

        HudSoundFileChoosingHolder(final View itemView) {
            super(itemView);

            this.tvName = itemView.findViewById(R.id.tv_name);
            this.imgPlay = itemView.findViewById(R.id.img_play);
            this.imgTick = itemView.findViewById(R.id.img_tick);
        }

        public void bindCarProfileModel(final HudSoundFile file, final int position) {
            tvName.setText(file.getDisplayName());
            // The stored index is read on every bind, so the tick reflects the saved choice at the
            // moment the row is drawn.
            int selectedPosition = SystemPrefs.getInstance().getHeadupDisplaySoundAlertFile();

            imgPlay.setOnClickListener(v -> {
                cancelSoundPlayer();
                // The raw resource is looked up by the file's name, so getName must match a
                // resource name of type raw in this package.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), getResources().getIdentifier(file.getName(), "raw", getPackageName()));
                mediaPlayer.start();
            });

            // Both branches are needed because holders are reused: a recycled row that once showed
            // the tick must hide it again.
            if (position == selectedPosition) {
                imgTick.setVisibility(View.VISIBLE);
            } else {
                imgTick.setVisibility(View.INVISIBLE);
            }
            tvName.setOnClickListener(v -> {
                        // The row position is the saved value. HudConfigActivity reads it as an
                        // index into its own getSoundFiles list, so both lists must come out in
                        // the same order.
                        SystemPrefs.getInstance().setHeadupDisplaySoundAlertFile(position);
                        finish();
            }
            );
        }
    }
}
