/*
 * Shows a transparent, title-less dialog with an animated car image loaded through Glide and a
 * message set in a bold font from assets. The public message field has to be set before the view
 * is created, because onCreateView reads it only once. isShawn is only initialized here.
 */
package ir.soldetia.soldetiaMech.loadingbar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import ir.soldetia.soldetiaMech.R;

public class CustomLoadingBar extends DialogFragment {
    public boolean isShawn;
    public String message;
    private TextView tv_loading_message;

    public CustomLoadingBar() {
        isShawn=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.soldetia_loading_bar, container);
        ImageView loading_gif = (ImageView) v.findViewById(R.id.im_loading_bar);
        tv_loading_message =(TextView) v.findViewById(R.id.tv_loading_bar);
        // The text view was just looked up, so the null guard in setLoadingMessage skips only when
        // the layout has no such view.
        setLoadingMessage(message);

        Glide.with(this )
                .load(R.drawable.car_loading)
                .into(new DrawableImageViewTarget(loading_gif));

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key can dismiss the dialog, but a touch outside it cannot.
        getDialog().setCancelable(true);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    private void setLoadingMessage(String message) {
        if(tv_loading_message==null)
            return;
        tv_loading_message.setText(message);
        // The font is loaded from assets on every call, which needs the fragment to be attached to
        // an activity.
        tv_loading_message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "fonts/iranYekanBold.ttf"));
        
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
