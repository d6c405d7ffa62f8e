/*
 * Binds one comment row from four stored values: a DiagnosticCommentRequest, a like listener, a
 * dislike listener and an item position. Each setter writes its field, sets a dirty bit under the
 * object lock and requests a rebind. executeBindings later takes and clears those bits, and only
 * the comment bit or a full invalidation changes views: sender name, message, date, both counts
 * and the tint of the like and dislike buttons. The buttons are wired once to OnClickListener
 * wrappers that call back into _internalCallbackOnClick. That method reads the listener, comment
 * and position fields at click time, so swapping a listener needs no view work.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class DialogCommentItemBindingFaImpl extends DialogCommentItemBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because every view in this layout is found through its binding tag, with no
     * included layouts and no views located by id alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Click wrapper for the like button; it is built with source id 1, which
     * _internalCallbackOnClick routes to the like listener.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Click wrapper for the dislike button; it is built with source id 2, which
     * _internalCallbackOnClick routes to the dislike listener.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public DialogCommentItemBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 8 slots, one per tagged
        // view, with slot 0 holding the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogCommentItemBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, since no bound value here is observable,
        // which is why onFieldChange has no cases. Each cast throws ClassCastException if a slot
        // holds a view of another type.
        super(bindingComponent, root, 0
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[3]
            , (android.widget.Button) bindings[5]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[7]
            , (android.widget.Button) bindings[4]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[6]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
            );
        // Clearing each tag removes the marker mapBindings used to find the view, leaving the
        // view's tag free for other code.
        this.commentItemDate.setTag(null);
        this.commentItemDislike.setTag(null);
        this.commentItemDislikeCount.setTag(null);
        this.commentItemLike.setTag(null);
        this.commentItemLikeCount.setTag(null);
        this.commentItemMessage.setTag(null);
        this.commentItemSender.setTag(null);
        // Slot 0 is the root layout, which has no expression of its own; its tag is cleared like
        // the others.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view back to this binding so DataBindingUtil can look the binding up from
        // the view later.
        setRootTag(root);
        // listeners
        mCallback4 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        mCallback5 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Sets only the 0x10 bit. Because executeBindings tests 0x18 for the comment views, this
        // first pass also fills the texts and tints, from a null comment if none has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are overwritten rather than ORed, which drops pending setter bits. 0x10
                // alone already selects every view update in executeBindings, so no update is
                // lost.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true for any set bit, including the listener and position bits that
            // executeBindings never tests for a view update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id; each id matches the one the corresponding setter passes to
        // notifyPropertyChanged. A value of the wrong type throws ClassCastException at the cast,
        // and an unknown id changes nothing and returns false.
        boolean variableSet = true;
        if (20 == variableId) {
            setDislikeListener((ir.soldetia.soldetiaMech.adapter.DisLikeListener) variable);
        }
        else if (9 == variableId) {
            setItemPosition((java.lang.Integer) variable);
        }
        else if (14 == variableId) {
            setLikeListener((ir.soldetia.soldetiaMech.adapter.LikeListener) variable);
        }
        else if (16 == variableId) {
            setComments((ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDislikeListener(@Nullable ir.soldetia.soldetiaMech.adapter.DisLikeListener DislikeListener) {
        // The listener is read only when a click arrives, so the rebind requested here updates no
        // view and just clears bit 0x1.
        this.mDislikeListener = DislikeListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
        // May be null; it is handed unchanged to whichever listener handles a click and is never
        // unboxed here.
        this.mItemPosition = ItemPosition;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setLikeListener(@Nullable ir.soldetia.soldetiaMech.adapter.LikeListener LikeListener) {
        // Like the dislike setter, this only matters at click time; bit 0x4 is not tested for any
        // view update.
        this.mLikeListener = LikeListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setComments(@Nullable ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest Comments) {
        // The only setter whose bit (0x8) drives view updates. Passing null blanks the date and
        // message, shows 0 for both counts and gives both buttons the disabled_like tint on the
        // next pass.
        this.mComments = Comments;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No bound value is observable, so this never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a setter running during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so the whole pass works from one consistent set of
        // values.
        ir.soldetia.soldetiaMech.adapter.DisLikeListener dislikeListener = mDislikeListener;
        java.lang.Boolean commentsHasBeenLiked = null;
        java.lang.String commentsComment = null;
        java.lang.Integer itemPosition = mItemPosition;
        java.lang.String commentsLastName = null;
        boolean commentsHasBeenLikedJavaLangObjectNull = false;
        java.lang.Short commentsDislikeCount = null;
        java.lang.String commentsName = null;
        java.lang.String commentsDisplayDate = null;
        java.lang.String stringValueOfCommentsLikeCount = null;
        java.lang.Short commentsLikeCount = null;
        ir.soldetia.soldetiaMech.adapter.LikeListener likeListener = mLikeListener;
        java.lang.String stringValueOfCommentsDislikeCount = null;
        java.lang.String stringFormatCommentsNameCommentsLastName = null;
        ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest comments = mComments;
        boolean safeUnboxCommentsHasBeenLiked = false;
        int commentsHasBeenLikedCommentItemLikeColorAuthBackgroundCommentItemLikeColorDisabledLike = 0;
        int commentsHasBeenLikedCommentItemDislikeColorDisabledLikeCommentItemDislikeColorAuthBackground = 0;
        int commentItemDislikeTintColor = 0;
        int commentItemLikeTintColor = 0;

        // 0x18 means the comment changed (0x8) or a full invalidation (0x10), and both re-read
        // every property. safeUnbox maps a null count to 0, so a likeCount of 12 shows "12" and a
        // missing one shows "0".
        if ((dirtyFlags & 0x18L) != 0) {

                // With a null comment every read is skipped and all locals stay null.
                if (comments != null) {
                    // read comments.hasBeenLiked
                    commentsHasBeenLiked = comments.getHasBeenLiked();
                    // read comments.comment
                    commentsComment = comments.getComment();
                    // read comments.displayDate
                    commentsDisplayDate = comments.getDisplayDate();
                    // read comments.likeCount
                    commentsLikeCount = comments.getLikeCount();
                    // read comments.dislikeCount
                    commentsDislikeCount = comments.getDislikeCount();
                    // read comments.lastName
                    commentsLastName = comments.getLastName();
                    // read comments.name
                    commentsName = comments.getName();
                }

                // read comments.hasBeenLiked == null
                commentsHasBeenLikedJavaLangObjectNull = (commentsHasBeenLiked) == (null);
                // read String.format(@string/name_family_format, comments.name, comments.lastName)
                stringFormatCommentsNameCommentsLastName = java.lang.String.format(commentItemSender.getResources().getString(R.string.name_family_format), commentsName, commentsLastName);
                // read String.valueOf(comments.likeCount)
                stringValueOfCommentsLikeCount = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(commentsLikeCount));
                // read String.valueOf(comments.dislikeCount)
                stringValueOfCommentsDislikeCount = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(commentsDislikeCount));

            // Records which way the null check went: a null hasBeenLiked sets 0x40 and 0x100,
            // anything else sets 0x20 and 0x80. Only the latter pair lets the next block run.
            if((dirtyFlags & 0x18L) != 0) {
                if(commentsHasBeenLikedJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
            }
        }
        // Mask 0xa0 is 0x80 or 0x20, so this runs only when hasBeenLiked is non-null and safeUnbox
        // sees a real Boolean.
        if ((dirtyFlags & 0xa0L) != 0) {

                // read safeUnbox(comments.hasBeenLiked)
                safeUnboxCommentsHasBeenLiked = androidx.databinding.ViewDataBinding.safeUnbox(commentsHasBeenLiked);
            // Bits 0x400 and 0x200 record true or false for the like tint; bits 0x1000 and 0x800
            // do the same for the dislike tint.
            if((dirtyFlags & 0x80L) != 0) {
                if(safeUnboxCommentsHasBeenLiked) {
                        dirtyFlags |= 0x400L;
                    }
                else {
                        dirtyFlags |= 0x200L;
                    }
            }
            if((dirtyFlags & 0x20L) != 0) {
                if(safeUnboxCommentsHasBeenLiked) {
                        dirtyFlags |= 0x1000L;
                    }
                else {
                        dirtyFlags |= 0x800L;
                    }
            }

            // Like button: liked gives auth_background, not liked gives disabled_like.
            if ((dirtyFlags & 0x80L) != 0) {
                // read comments.hasBeenLiked ? @color/auth_background : @color/disabled_like
                commentsHasBeenLikedCommentItemLikeColorAuthBackgroundCommentItemLikeColorDisabledLike = ((safeUnboxCommentsHasBeenLiked) ? (getColorFromResource(this.commentItemLike, R.color.auth_background)) : (getColorFromResource(this.commentItemLike, R.color.disabled_like)));
            }
            // The dislike button mirrors the like button, so exactly one of them carries
            // auth_background whenever the state is known.
            if ((dirtyFlags & 0x20L) != 0) {
                // read comments.hasBeenLiked ? @color/disabled_like : @color/auth_background
                commentsHasBeenLikedCommentItemDislikeColorDisabledLikeCommentItemDislikeColorAuthBackground = ((safeUnboxCommentsHasBeenLiked) ? (getColorFromResource(this.commentItemDislike, R.color.disabled_like)) : (getColorFromResource(this.commentItemDislike, R.color.auth_background)));
            }
        }

        // A null hasBeenLiked forces disabled_like on both buttons; otherwise the colours from the
        // block above are used. For example, TRUE gives like auth_background and dislike
        // disabled_like, FALSE swaps them, and null gives disabled_like to both.
        if ((dirtyFlags & 0x18L) != 0) {

                // read comments.hasBeenLiked == null ? @color/disabled_like : (comments.hasBeenLiked ? @color/disabled_like : @color/auth_background)
                commentItemDislikeTintColor = ((commentsHasBeenLikedJavaLangObjectNull) ? (getColorFromResource(this.commentItemDislike, R.color.disabled_like)) : (commentsHasBeenLikedCommentItemDislikeColorDisabledLikeCommentItemDislikeColorAuthBackground));
                // read comments.hasBeenLiked == null ? @color/disabled_like : (comments.hasBeenLiked ? @color/auth_background : @color/disabled_like)
                commentItemLikeTintColor = ((commentsHasBeenLikedJavaLangObjectNull) ? (getColorFromResource(this.commentItemLike, R.color.disabled_like)) : (commentsHasBeenLikedCommentItemLikeColorAuthBackgroundCommentItemLikeColorDisabledLike));
        }
        // The wrappers are attached only on full invalidation; they never change, because they
        // look up the current listeners when clicked.
        if ((dirtyFlags & 0x10L) != 0) {

            this.commentItemDislike.setOnClickListener(mCallback5);
            this.commentItemLike.setOnClickListener(mCallback4);
        }
        // The sender text is the name_family_format resource filled with name then last name.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentItemDate, commentsDisplayDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentItemDislikeCount, stringValueOfCommentsDislikeCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentItemLikeCount, stringValueOfCommentsLikeCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentItemMessage, commentsComment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentItemSender, stringFormatCommentsNameCommentsLastName);
            // setBackgroundTintList exists from API 21 on, so on older devices only the texts
            // update and the buttons keep their default background.
            if (getBuildSdkInt() >= 21) {
                // convertColorToColorStateList wraps the single colour so it applies in every view
                // state.
                this.commentItemDislike.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(commentItemDislikeTintColor));
                this.commentItemLike.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(commentItemLikeTintColor));
            }
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
                // comments
                ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest comments = mComments;
                // itemPosition
                java.lang.Integer itemPosition = mItemPosition;
                // likeListener != null
                boolean likeListenerJavaLangObjectNull = false;
                // dislikeListener
                ir.soldetia.soldetiaMech.adapter.DisLikeListener dislikeListener = mDislikeListener;
                // likeListener
                ir.soldetia.soldetiaMech.adapter.LikeListener likeListener = mLikeListener;
                // dislikeListener != null
                boolean dislikeListenerJavaLangObjectNull = false;

        // sourceId is the id each wrapper was built with, and any id other than 1 or 2 does
        // nothing. The comment and position passed on are the values held at click time, and
        // either may be null.
        switch(sourceId) {
            case 1: {
                // likeListener != null
                likeListenerJavaLangObjectNull = (likeListener) != (null);

                // A like click with no like listener set is ignored.
                if (likeListenerJavaLangObjectNull) {

                    likeListener.onClick(comments, itemPosition);
                }
                break;
            }
            case 2: {
                // dislikeListener != null
                dislikeListenerJavaLangObjectNull = (dislikeListener) != (null);

                // A dislike click with no dislike listener set is ignored.
                if (dislikeListenerJavaLangObjectNull) {

                    // Receives the same comment and position a like click would pass.
                    dislikeListener.onClick(comments, itemPosition);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dislikeListener
        flag 1 (0x2L): itemPosition
        flag 2 (0x4L): likeListener
        flag 3 (0x8L): comments
        flag 4 (0x10L): null
        flag 5 (0x20L): comments.hasBeenLiked != null (dislike tint)
        flag 6 (0x40L): comments.hasBeenLiked == null
        flag 7 (0x80L): comments.hasBeenLiked != null (like tint)
        flag 8 (0x100L): comments.hasBeenLiked == null
        flag 9 (0x200L): !comments.hasBeenLiked (like tint)
        flag 10 (0x400L): comments.hasBeenLiked (like tint)
        flag 11 (0x800L): !comments.hasBeenLiked (dislike tint)
        flag 12 (0x1000L): comments.hasBeenLiked (dislike tint)
    flag mapping end*/
}
