/*
 * Declares the typed views and bindable variables of the dialog_comment_item layout, leaving the
 * variable setters abstract. Every inflate and bind overload ends in ViewDataBinding: inflation
 * through inflateInternal with R.layout.dialog_comment_item, and an existing view through bind.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.adapter.DisLikeListener;
import ir.soldetia.soldetiaMech.adapter.LikeListener;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;

public abstract class DialogCommentItemBinding extends ViewDataBinding {
    @NonNull
    public final TextViewIranYekan commentItemDate;
    @NonNull
    public final Button commentItemDislike;
    @NonNull
    public final TextViewIranYekan commentItemDislikeCount;
    @NonNull
    public final Button commentItemLike;
    @NonNull
    public final TextViewIranYekan commentItemLikeCount;
    @NonNull
    public final TextViewIranYekan commentItemMessage;
    @NonNull
    public final TextViewIranYekan commentItemSender;
    /**
     * Each getter below returns this field as last stored, or null before any value is set.
     */
    @Bindable
    protected DiagnosticCommentRequest mComments;
    /**
     * The like and dislike listeners are held as plain references for the item's expressions to
     * use.
     */
    @Bindable
    protected LikeListener mLikeListener;
    @Bindable
    protected DisLikeListener mDislikeListener;
    /**
     * Boxed Integer, so an unset position reads as null instead of 0.
     */
    @Bindable
    protected Integer mItemPosition;
    /**
     * The count of observable local fields goes straight to ViewDataBinding; the seven views
     * become public final fields.
     */
    protected DialogCommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       TextViewIranYekan commentItemDate,
                                       Button commentItemDislike,
                                       TextViewIranYekan commentItemDislikeCount,
                                       Button commentItemLike,
                                       TextViewIranYekan commentItemLikeCount,
                                       TextViewIranYekan commentItemMessage,
                                       TextViewIranYekan commentItemSender) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentItemDate = commentItemDate;
        this.commentItemDislike = commentItemDislike;
        this.commentItemDislikeCount = commentItemDislikeCount;
        this.commentItemLike = commentItemLike;
        this.commentItemLikeCount = commentItemLikeCount;
        this.commentItemMessage = commentItemMessage;
        this.commentItemSender = commentItemSender;
    }

    @Nullable
    public DiagnosticCommentRequest getComments() {
        return mComments;
    }

    /**
     * Abstract, so the concrete binding created for the layout decides how a new value reaches the
     * views.
     */
    public abstract void setComments(@Nullable DiagnosticCommentRequest comments);

    @Nullable
    public LikeListener getLikeListener() {
        return mLikeListener;
    }

    public abstract void setLikeListener(@Nullable LikeListener likeListener);

    @Nullable
    public DisLikeListener getDislikeListener() {
        return mDislikeListener;
    }

    public abstract void setDislikeListener(@Nullable DisLikeListener dislikeListener);

    @Nullable
    public Integer getItemPosition() {
        return mItemPosition;
    }

    public abstract void setItemPosition(@Nullable Integer itemPosition);

    /**
     * Standard LayoutInflater meaning: root supplies layout parameters, and with attachToRoot true
     * the new view is added to root.
     */
    @NonNull
    public static DialogCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static DialogCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogCommentItemBinding>inflateInternal(inflater, R.layout.dialog_comment_item, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root element's layout parameters are not resolved against
     * any container.
     */
    @NonNull
    public static DialogCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     *
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static DialogCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogCommentItemBinding>inflateInternal(inflater, R.layout.dialog_comment_item, null, false, component);
    }

    /**
     * For a view already inflated from dialog_comment_item, using the default component.
     */
    public static DialogCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static DialogCommentItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that the view belongs to dialog_comment_item, since that layout id is
        // passed along.
        return (DialogCommentItemBinding) bind(component, view, R.layout.dialog_comment_item);
    }
}
