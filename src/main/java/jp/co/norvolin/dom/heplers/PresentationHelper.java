/*
 * Shared presentation helpers: keyboard hiding, delaying dialog fragments until the activity
 * window exists, nested fragment navigation, view model lookup and single-container fragment
 * swapping. FragmentStackHierarchyManager starts at the root fragment and works down level by
 * level. At each level a StackHierarchicalFragment callback turns the requested MainScreenEnum
 * into a node, and one synchronous transaction shows the matching child before the walk moves into
 * that child. The primary navigation fragment set by those transactions is what popBackIfNeed
 * later follows to reach the deepest back stack. ViewModelManager walks up the parent chain to the
 * first owner of the requested view model class, and FragmentReplacer swaps fragments inside one
 * container.
 */
package jp.co.norvolin.dom.heplers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.Logger;

public class PresentationHelper {

    /**
     * 入力対象の EditText があればソフトウェアキーボードを非表示にする。
     */
    public static void hideSoftInputIfContainsNoTarget(EditText... editTexts) {
        // Only the first edit text that currently receives keyboard input is used; an empty
        // argument list leaves the keyboard alone.
        EditText inputMethodTarget = null;
        for (EditText editText : editTexts) {
            if (editText.isInputMethodTarget()) {
                inputMethodTarget = editText;
                break;
            }
        }
        if (inputMethodTarget != null) {
            InputMethodManager imm = (InputMethodManager) inputMethodTarget.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of that edit text identifies the window whose keyboard is closed;
            // flag 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(inputMethodTarget.getWindowToken(), 0);
        }
    }


    public static class SoftInputManager {


        /**
         * The returned object keeps no state; all the work is done by the two listeners registered
         * here on the container's ViewTreeObserver.
         */
        private SoftInputManager(@NonNull View containerView, @NonNull EditText... editTexts) {
            containerView.getViewTreeObserver().addOnGlobalFocusChangeListener(
                    new ViewTreeObserver.OnGlobalFocusChangeListener() {
                        @Override
                        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                            boolean hasFocus = false;
                            // Matching is by identity, so focus moving to any view not passed in
                            // counts as leaving the edit texts.
                            for (EditText editText : editTexts) {
                                if (newFocus == editText) {
                                    hasFocus = true;
                                    break;
                                }
                            }
                            Logger.d("hasFocus=" + hasFocus);
                            if (!hasFocus) {
                                // Hides the keyboard for whichever listed edit text is still the
                                // input method target, so the keyboard closes once focus leaves
                                // the group.
                                hideSoftInputIfContainsNoTargetInternal(editTexts);
                            }
                        }
                    });


            containerView.setFocusable(true);
            // Letting the container take focus when touched gives focus somewhere to go off the
            // edit texts, which fires the focus listener above.
            containerView.setFocusableInTouchMode(true);
            containerView.getViewTreeObserver().addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
                @Override
                public void onTouchModeChanged(boolean isInTouchMode) {
                    Logger.d("isInTouchMode=" + isInTouchMode);
                    // Keeps the container focusable only while in touch mode and drops that when
                    // the device leaves touch mode.
                    containerView.setFocusable(isInTouchMode);
                    containerView.setFocusableInTouchMode(isInTouchMode);
                }
            });

        }

        /**
         * Call once per container; each call registers another pair of listeners.
         */
        public static SoftInputManager setup(@NonNull View containerView, @NonNull EditText... editTexts) {
            return new SoftInputManager(containerView, editTexts);
        }

        /**
         * 見付けるだけではなく非表示にする。
         */
        private static void hideSoftInputIfContainsNoTargetInternal(EditText... editTexts) {
            for (EditText editText : editTexts) {
                // Stops at the first edit text whose keyboard was hidden, because only one view
                // can be the input target at a time.
                if (hideSoftInputIfInputMethodTarget(editText)) {
                    return;
                }
            }
        }


        /**
         * Returns true only when the view was the input method target and a hide request was sent;
         * otherwise it returns false and does nothing.
         */
        public static boolean hideSoftInputIfInputMethodTarget(@NonNull TextView textView) {
            if (!textView.isInputMethodTarget()) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        }

        public static void hideSoftInputIfFocusFound(@Nullable View containerView) {
            // A null container or a non-text focused view leaves the keyboard untouched.
            View focusChild = containerView == null ? null : containerView.findFocus();
            if (focusChild instanceof TextView) {
                hideSoftInputIfInputMethodTarget((TextView) focusChild);
            }
        }
    }

    /**
     * When the activity's decor view is not yet attached, this detaches a dialog-showing fragment
     * and attaches it again once the decor view attaches. It does nothing when there is no window,
     * the decor view is already attached, the fragment is embedded rather than shown as a dialog,
     * or it has no fragment manager.
     */
    public static void onTypedDialogFragmentCreate(DialogFragment dialogFragment) {
        String className = dialogFragment.getClass().getSimpleName();
        Window window = dialogFragment.requireActivity().getWindow();
        if (window == null) {
            Logger.d("TypedDialogFragment : " + className + " : onCreate : activityWindow=null");
            return;
        }
        View activityDecorView = window.getDecorView();
        // The window already exists, so the dialog can be created normally.
        if (activityDecorView.isAttachedToWindow()) {
            Logger.d("TypedDialogFragment : " + className + " : onCreate : activityDecorView.isAttachedToWindow=true");
            return;
        }

        boolean showsDialog = dialogFragment.getShowsDialog();
        Logger.d("TypedDialogFragment : " + className + " : onCreate : showsDialog=" + showsDialog);
        // An embedded fragment shows no dialog window, so there is nothing to defer.
        if (!showsDialog) {
            return;
        }
        FragmentManager fragmentManager = dialogFragment.getFragmentManager();
        if (fragmentManager == null) {
            Logger.d("TypedDialogFragment : " + className + " : onCreate : fragmentManager=null");
            return;
        }
        // Activity の DecorView がアタッチされるまで一旦 detach する
        Logger.d("TypedDialogFragment : " + className + " : onCreate : detach and commit");
        fragmentManager.beginTransaction()
                .detach(dialogFragment)
                .commit();
        activityDecorView.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Removing the listener first makes it fire once, even if the decor view
                        // later detaches and attaches again.
                        v.removeOnAttachStateChangeListener(this);
                        // If the fragment was removed while waiting, attaching it again would
                        // bring back a screen that was closed.
                        if (dialogFragment.isRemoving()) {
                            Logger.d("TypedDialogFragment : " + className + " : onViewAttachedToWindow : isRemoving=true");
                            return;
                        }
                        // DecorView のアタッチ後に attach し直す
                        Logger.d("TypedDialogFragment : " + className + " : onViewAttachedToWindow : attach and commit");
                        dialogFragment.getFragmentManager().beginTransaction()
                                .attach(dialogFragment)
                                .commit();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
    }


    /**
     * Activity にアタッチされているフラグメントの一貫性を保つためのHelper
     * <p>
     * 前提条件：
     * ＊ツリー構造のサブツリーはFragmentの状態(isAdded/isDetached)を連動させること
     * ＊ツリー構造のサブツリーの表示対象(View)は１つ以下であること
     * ＊FragmentのBackstackが上下に変動した場合でも、不要Backstackの削除はしないこと
     */
    public static class FragmentStackHierarchyManager {

        /**
         * Starts at the top of the parent chain, so any fragment in the tree can trigger a full
         * update for the requested screen.
         */
        public static void updateAllFragmentHierarchy(@NonNull Fragment entryFragment, @NonNull MainScreenEnum mse, @Nullable Bundle args) {
            Fragment rootFragment = findRootFragment(entryFragment);
            updateChildHierarchy(rootFragment, mse, args, false);
        }

        /**
         * Each level maps the screen and arguments to a node, shows the matching child fragment in
         * one synchronous transaction, then recurses into that child. The walk stops at the first
         * fragment that is not a StackHierarchicalFragment, returns a null node, or is not added.
         * hasBackStack tells whether the level just above pushed a back stack entry during this
         * pass.
         */
        private static <Node> void updateChildHierarchy(@NonNull Fragment parentFragment, @NonNull MainScreenEnum mse, @Nullable Bundle args, boolean hasBackStack) {
            // 自身の木構造上の位置を決定
            if (!(parentFragment instanceof StackHierarchicalFragment)) {
                // Fragments outside the scheme end the walk; their children are left as they are.
                return;
            }
            StackHierarchicalFragment<Node> stackHierarchicalFragment = (StackHierarchicalFragment<Node>) parentFragment;
            Node node = stackHierarchicalFragment.toNode(mse, args);
            // A null node means this level has nothing to show for the screen, so deeper levels
            // are left alone.
            if (node == null) {
                return;
            }


            String fragmentTag = stackHierarchicalFragment.getTag(node, args);

            if (!parentFragment.isAdded()) {
                // getChildFragmentManager is only usable while the fragment is attached to a host,
                // so unadded parents end the walk.
                return;
            }
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();

            Logger.d("before fragmentManager.getBackStackEntryCount=" + fragmentManager.getBackStackEntryCount());

            // 指定された BackStack を先に除去しておく
            String[] popBackStackNames = stackHierarchicalFragment.getPopBackStackNames(node, args);
            if (popBackStackNames != null) {
                // Each name is popped inclusively and immediately, so the tag lookup below already
                // sees the fragment state after the pop.
                for (String popBackStackName : popBackStackNames) {
                    fragmentManager.popBackStackImmediate(popBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Logger.d("fragmentManager.popBackStack:" + popBackStackName);
                }
            }


            // 既存の Fragment があるかもしれないので取得
            Fragment oldFragment = fragmentManager.findFragmentByTag(fragmentTag);
            Logger.d("oldFragment fragmentTag=" + fragmentTag + " oldFragment=" + oldFragment);


            // 取得
            Fragment fragment = stackHierarchicalFragment.instantiateFragmentIfNeeded(node, args, oldFragment);


            // 既に Fragment が追加済みの場合、遷移は不要のため子ノードの更新だけ行って return
            if (fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached()) {
                // 画面表示更新
                stackHierarchicalFragment.onChildHierarchyUpdated(node, args);
                // 子ノードに再帰する
                updateChildHierarchy(fragment, mse, args, false);
                // The child is already showing, so there is no transaction; the recursion passes
                // false because this level pushed nothing.
                return;
            }


            // A fragment that is not detached is added fresh with the tag, while a detached one is
            // reattached where it was.
            boolean isReAdded = !fragment.isDetached();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Reordering lets the detach and add or attach in this transaction be optimised
            // together.
            transaction.setReorderingAllowed(true);

            // アニメーション
            CustomAnimation customAnimation = stackHierarchicalFragment.getCustomAnimation(node, args);
            // NONE leaves the transaction's default animations; the other cases set enter, exit,
            // pop-enter and pop-exit in that order.
            switch (customAnimation) {
                case NONE:
                    break;
                case EMPTY:
                    // 空アニメーション
                    transaction.setCustomAnimations(0, 0, 0, 0);
                    break;
                case ENTER_FROM_RIGHT:
                    transaction.setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    break;
                case BOTTOM_IMPACT:
                    transaction.setCustomAnimations(
                            R.anim.replace_main_content_enter,
                            R.anim.replace_main_content_exit,
                            R.anim.replace_main_content_enter,
                            R.anim.replace_main_content_exit);
                    break;
                case TOP_IMPACT:
                    transaction.setCustomAnimations(
                            R.anim.replace_jpmode_content_enter,
                            R.anim.replace_jpmode_content_exit,
                            R.anim.replace_jpmode_content_enter,
                            R.anim.replace_jpmode_content_exit);
                    break;
                default:
                    // Reached only for an enum constant that has no case here.
                    throw new ImplementationException();
            }
            // 既存の Fragment の detach
            int containerViewId = stackHierarchicalFragment.getContainerViewId(node, args);
            // Whatever fragment currently sits in the container is detached rather than removed,
            // so its state remains available to reattach later.
            Fragment detachFragment = fragmentManager.findFragmentById(containerViewId);
            if (detachFragment != null) {
                transaction.detach(detachFragment);
            }
            // 追加遷移
            if (isReAdded) {
                transaction.add(containerViewId, fragment, fragmentTag);
            } else {
                transaction.attach(fragment);
            }
            // 親ノードで既に BackStack に積んでいる場合は積まない
            boolean addBackStack = !hasBackStack && stackHierarchicalFragment.shouldAddBackStack(node, args);
            if (addBackStack) {
                // The entry is named with the screen enum's name, which popBackIfNeed turns back
                // into a MainScreenEnum.
                transaction.addToBackStack(mse.name());
                Logger.d("transaction.addToBackStack:" + mse.name());
            }
            // popStack follows the primary navigation fragment at each level to find the deepest
            // back stack.
            transaction.setPrimaryNavigationFragment(fragment);
            transaction.commit();
            // Running the transaction now makes the new child added before the recursion, whose
            // isAdded check would otherwise stop the walk.
            fragmentManager.executePendingTransactions();
            Logger.d("after fragmentManager.getBackStackEntryCount=" + fragmentManager.getBackStackEntryCount());

            // 画面表示更新
            stackHierarchicalFragment.onChildHierarchyUpdated(node, args);

            // 子ノードに再帰する
            updateChildHierarchy(fragment, mse, args, addBackStack);

        }

        /**
         * Follows getParentFragment until it is null; a fragment with no parent is its own root.
         */
        private static Fragment findRootFragment(Fragment entryFragment) {
            Fragment rootFragment = entryFragment;
            while (rootFragment.getParentFragment() != null) {
                rootFragment = rootFragment.getParentFragment();
            }
            return rootFragment;
        }

        /**
         * FragmentManager に登録されている MainScreenEnum による BackStack が 現在持つ shouldPopback フラグによって削除するかしないかを決定する。
         *
         * @param fragmentManager 適用対象の ChildFragmentManager
         */
        public static void popBackIfNeed(@NonNull FragmentManager fragmentManager) {
            FragmentManager.BackStackEntry popStackEntry;
            // Each round looks at the deepest top entry again, so several stacked entries can be
            // popped in a row.
            while ((popStackEntry = popStack(fragmentManager)) != null) {
                MainScreenEnum mainScreenEnum = MainScreenEnum.safeValueOf(popStackEntry.getName());
                Logger.d("popBackStack. mainScreenEnum=" + mainScreenEnum);
                // Stops at the first entry whose name is not a known screen, or whose screen does
                // not ask to be popped.
                if (mainScreenEnum != null && mainScreenEnum.shouldPopback()) {
                    Logger.d("popBackStack execute");
                    fragmentManager.popBackStackImmediate();
                } else {
                    break;
                }
            }
        }

        /**
         * Depth first: returns the top entry of the deepest non-empty back stack reached through
         * primary navigation fragments. It returns null when a level has no primary navigation
         * fragment, even if that level has entries of its own.
         */
        private static FragmentManager.BackStackEntry popStack(@NonNull FragmentManager targetFragmentManager) {
            if (targetFragmentManager.getPrimaryNavigationFragment() == null) {
                return null;
            }
            FragmentManager.BackStackEntry stackEntry = popStack(targetFragmentManager.getPrimaryNavigationFragment().getChildFragmentManager());
            if (stackEntry != null) {
                return stackEntry;
            }
            if (targetFragmentManager.getBackStackEntryCount() == 0) {
                return null;
            }
            // The last index is the most recently pushed entry.
            return targetFragmentManager.getBackStackEntryAt(targetFragmentManager.getBackStackEntryCount() - 1);
        }

        /**
         * Callbacks a fragment implements so that updateChildHierarchy can drive its child
         * fragments; Node is any key the fragment chooses.
         */
        public interface StackHierarchicalFragment<Node> {

            /**
             * Returning null leaves this fragment's children unchanged for the given screen.
             */
            Node toNode(MainScreenEnum mainScreenEnum, Bundle args);

            /**
             * The tag is used both to find an existing child and to add a new one.
             */
            String getTag(Node node, Bundle args);

            /**
             * Receives the child found by tag, or null, and must return a non-null fragment to
             * show.
             */
            Fragment instantiateFragmentIfNeeded(Node node, Bundle args, Fragment oldFragment);

            /**
             * Consulted only when the level above has not pushed an entry during this pass.
             */
            boolean shouldAddBackStack(Node node, Bundle args);

            String getPopBackStackName(Node node, Bundle args);

            /**
             * May return null; each listed name is popped inclusively before the child is looked
             * up.
             */
            String[] getPopBackStackNames(Node node, Bundle args);

            /**
             * The child is added into this container, and the container's current occupant is
             * detached first.
             */
            int getContainerViewId(Node node, Bundle args);

            /**
             * Must return a non-null constant handled by the switch in updateChildHierarchy.
             */
            CustomAnimation getCustomAnimation(Node node, Bundle args);

            /**
             * Called after the child is shown or found already showing, before recursing into it.
             */
            void onChildHierarchyUpdated(Node node, Bundle args);

        }

        public enum CustomAnimation {
            NONE,
            EMPTY,
            ENTER_FROM_RIGHT,
            BOTTOM_IMPACT,
            TOP_IMPACT
        }

    }

    /**
     * ViewModel のインスタンスを取得するための Helper
     */
    public static class ViewModelManager {

        /**
         * Walks up from the given fragment to the first owner whose owned class is exactly the
         * requested class, scoping the view model to that owner. The activity is checked only
         * after the last parent fragment. An ImplementationException is thrown if no owner
         * matches.
         */
        public static <T extends ViewModel> T getRelatedViewModel(Fragment entryFragment, Class<T> viewModelClass) {
            // 自身が保持している ViewModel の場合そのまま返す
            if (entryFragment instanceof ViewModelOwner) {
                // The class check uses ==, so an owner declaring a subclass or superclass does not
                // match.
                T viewModel = ((ViewModelOwner<T>) entryFragment).getOwnedViewModelClass() == viewModelClass
                        ? ViewModelManager.ensureIfCan(ViewModelProviders.of(entryFragment).get(viewModelClass), entryFragment)
                        : null;
                if (viewModel != null) {
                    return viewModel;
                }

            }
            // 自身で保持していない場合、親を確認
            Fragment parentFragment = entryFragment.getParentFragment();
            if (parentFragment == null) {
                FragmentActivity activity = entryFragment.getActivity();
                if (activity instanceof ViewModelOwner && ((ViewModelOwner<T>) activity).getOwnedViewModelClass() == viewModelClass) {
                    // The activity scope is shared by all fragments of the activity; ensureIfCan
                    // receives the root fragment of the walk.
                    return ViewModelManager.ensureIfCan(ViewModelProviders.of(activity).get(viewModelClass), entryFragment);
                }
                throw new ImplementationException();
            }
            // Recursion passes the parent as the new entry fragment, so ensureIfCan receives the
            // fragment that owns the view model.
            return getRelatedViewModel(parentFragment, viewModelClass);
        }

        /**
         * Runs ensureParentViewModels only when the view model opts in through shouldEnsure, and
         * returns the same instance either way.
         */
        private static <T extends ViewModel> T ensureIfCan(T viewModel, Fragment entryFragment) {
            if ((viewModel instanceof RelatedViewModel) && ((RelatedViewModel) viewModel).shouldEnsure()) {
                ((RelatedViewModel) viewModel).ensureParentViewModels(entryFragment);
            }
            return viewModel;
        }

        public interface ViewModelOwner<T extends ViewModel> {
            Class<T> getOwnedViewModelClass();
        }

        public interface RelatedViewModel {

            /**
             * 親の ViewModel やシングルトンのオブジェクトを呼び出し、保持対象にすることを想定。
             */
            void ensureParentViewModels(Fragment entryFragment);


            /**
             * When false, getRelatedViewModel returns the view model without calling
             * ensureParentViewModels.
             */
            boolean shouldEnsure();

        }

    }

    /**
     * Fragment の置き換え Helper
     */
    public static class FragmentReplacer<Mode> {

        /**
         * Manager whose transactions swap the fragment shown in containerViewId.
         */
        private final FragmentManager fragmentManager;
        private final int containerViewId;
        /**
         * Supplies the tag, the new fragment and the back stack choice for each mode.
         */
        private final ReplaceAction<Mode> onReplaceContentAction;

        // アニメーション
        private final int enterAnimation;
        private final int exitAnimation;
        private final int enterKeepAnimation;
        private final int exitKeepAnimation;

        private FragmentReplacer(FragmentManager fragmentManager, int containerViewId, ReplaceAction<Mode> action, int enterAnimation, int exitAnimation, int enterKeepAnimation, int exitKeepAnimation) {
            this.fragmentManager = fragmentManager;
            this.containerViewId = containerViewId;
            this.onReplaceContentAction = action;
            this.enterAnimation = enterAnimation;
            this.exitAnimation = exitAnimation;
            this.enterKeepAnimation = enterKeepAnimation;
            this.exitKeepAnimation = exitKeepAnimation;
        }

        /**
         * Main content and world-wide content use the same animation resources, as do the JP mode
         * and information factories.
         */
        public static <Mode> FragmentReplacer<Mode> forMainContent(FragmentManager fragmentManager, int containerViewId, ReplaceAction<Mode> action) {
            return new FragmentReplacer<>(fragmentManager, containerViewId, action,
                    R.anim.replace_main_content_enter,
                    R.anim.replace_main_content_exit,
                    R.anim.replace_main_content_enter_keep,
                    R.anim.replace_main_content_exit_keep);
        }

        public static <Mode> FragmentReplacer<Mode> forWorldWideContent(FragmentManager fragmentManager, int containerViewId, ReplaceAction<Mode> action) {
            return new FragmentReplacer<>(fragmentManager, containerViewId, action,
                    R.anim.replace_main_content_enter,
                    R.anim.replace_main_content_exit,
                    R.anim.replace_main_content_enter_keep,
                    R.anim.replace_main_content_exit_keep);
        }

        public static <Mode> FragmentReplacer<Mode> forJpModeContent(FragmentManager fragmentManager, int containerViewId, ReplaceAction<Mode> action) {
            return new FragmentReplacer<>(fragmentManager, containerViewId, action,
                    R.anim.replace_jpmode_content_enter,
                    R.anim.replace_jpmode_content_exit,
                    R.anim.replace_jpmode_content_enter_keep,
                    R.anim.replace_jpmode_content_exit_keep);
        }

        public static <Mode> FragmentReplacer<Mode> forInformationContent(FragmentManager fragmentManager, int containerViewId, ReplaceAction<Mode> action) {
            return new FragmentReplacer<>(fragmentManager, containerViewId, action,
                    R.anim.replace_jpmode_content_enter,
                    R.anim.replace_jpmode_content_exit,
                    R.anim.replace_jpmode_content_enter_keep,
                    R.anim.replace_jpmode_content_exit_keep);
        }

        /**
         * タグに対応する Fragment を新規に追加、または detach 済みのものを再 attach して表示する。
         */
        public void replaceFragment(FragmentActivity context, Mode mode) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
            }
            // The tag identifies which fragment belongs to the mode, so two modes with the same
            // tag share one fragment.
            String fragmentTag = onReplaceContentAction.onGetTag(mode);
            Fragment oldFragment = fragmentManager.findFragmentByTag(fragmentTag);
            // A fragment that is already showing for this tag is left alone, with no transaction.
            if (oldFragment != null && !oldFragment.isRemoving() && !oldFragment.isDetached()) {
                return;
            }
            boolean isReAdded = oldFragment != null && oldFragment.isDetached();

            // A fragment that exists but is being removed is not reused; onReplace builds a new
            // one.
            Fragment fragment = isReAdded ? oldFragment : onReplaceContentAction.onReplace(mode);


            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setReorderingAllowed(true);

            // The same pair is used for push and pop, so going back plays the same animation as
            // going forward.
            transaction
                    .setCustomAnimations(
                            enterAnimation,
                            exitAnimation,
                            enterAnimation,
                            exitAnimation
                    );


            // コンテナ内の既存の Fragment の detach
            Fragment replacedFragment = fragmentManager.findFragmentById(containerViewId);
            if (replacedFragment != null) {
                // Detaching rather than replacing keeps the previous fragment in the manager, so a
                // later call with its tag can reattach it.
                transaction.detach(replacedFragment);
            }

            if (isReAdded) {
                transaction.attach(fragment);
            } else {
                transaction.add(containerViewId, fragment, fragmentTag);
            }
            if (onReplaceContentAction.shouldAddBackStack(mode)) {
                // The back stack entry is named with the fragment tag.
                transaction.addToBackStack(fragmentTag);
            }
            transaction.setPrimaryNavigationFragment(fragment);

            transaction.commit();
            // Executes at once so that lookups by tag or container id right after this call see
            // the new state.
            fragmentManager.executePendingTransactions();
        }

        /**
         * Fragment を新規に生成して置き換える。
         * resume 前は、対象のコンテンツが既に追加済みであれば何もしない。
         */
        public void replaceFragmentExactly(FragmentActivity context, Mode mode) {
            // Unlike replaceFragment, this builds a new fragment every time except in the
            // not-yet-resumed case below.
            String fragmentTag = onReplaceContentAction.onGetTag(mode);
            // Before resume, for example during recreation, the container may already hold the
            // fragment for this tag, and building it again would duplicate it.
            if (!context.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                Fragment fragment = fragmentManager.findFragmentById(containerViewId);
                String addedFragmentTag = fragment == null ? null : fragment.getTag();
                // 対象になるであろうコンテンツの追加済み状態のチェック
                if (fragment != null && fragmentTag.equals(addedFragmentTag) && !fragment.isRemoving() && !fragment.isDetached()) {
                    return;
                }
            }
            Fragment fragment = onReplaceContentAction.onReplace(mode);
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setReorderingAllowed(true);

            transaction
                    .setCustomAnimations(
                            enterAnimation,
                            exitAnimation,
                            enterAnimation,
                            exitAnimation
                    );


            // replace removes every fragment in the container rather than detaching it, so they
            // cannot be reattached by tag later.
            transaction.replace(containerViewId, fragment, fragmentTag);
            if (onReplaceContentAction.shouldAddBackStack(mode)) {
                transaction.addToBackStack(fragmentTag);
            }
            transaction.setPrimaryNavigationFragment(fragment);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        /**
         * Subclasses map a mode to a tag and a fragment; T is the same type as the replacer's
         * Mode.
         */
        public static abstract class ReplaceAction<T> {

            public abstract String onGetTag(T mode);

            public abstract Fragment onReplace(T t);

            /**
             * By default replacements are not added to the back stack, so Back does not undo them.
             */
            public boolean shouldAddBackStack(T t) {
                return false;
            }

        }

    }

}
