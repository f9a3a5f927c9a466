/*
 * Tracks the member and guest objects from the shared sources and emits them together as one
 * ViewModelData for a flight-info submenu. A mediator observes the sources LiveData, and two
 * stores drop updates where neither object changed. A third store, built with objectEqual, decides
 * whether the new pair is actually emitted. liveData stays null until ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;

public class ModalInfoFlightInfoSubMenuViewModel extends BaseMainViewModel {

    public static class ViewModelData {
        public final Member member;
        public final Guest guest;

        public ViewModelData(Member member, Guest guest) {
            this.member = member;
            this.guest = guest;
        }
    }

    // ============================================
    // [start] LiveData#(Source|Mediator)
    // ============================================

    public LiveData<ViewModelData> liveData;

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // liveData is declared as LiveData, so the mediator methods are reached through casts. A
        // new mediator replaces it on each call.
        liveData = new MediatorLiveData<>();
        {
            ((MediatorLiveData<ViewModelData>) liveData).addSource(
                    getMainViewModel().getSourcesLiveData(),
                    new Observer<Sources>() {
                        final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
                        final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
                        final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();

                        @Override
                        public void onChanged(Sources inSources) {

                            // Null sources are ignored, keeping the last emitted value.
                            if (inSources == null) {
                                return;
                            }

                            // Both compareAndSet calls run before the test so each store keeps its
                            // newest value, even when both changed in the same update.
                            boolean isUpdatedMember = memberStore.compareAndSet(inSources.member);
                            boolean isUpdatedGuest = guestStore.compareAndSet(inSources.guest);

                            Member member = memberStore.get();
                            Guest guest = guestStore.get();

                            if (isUpdatedMember || isUpdatedGuest) {

                                // Built from the stores, so the side that did not change keeps its
                                // previously stored object.
                                ViewModelData object = new ViewModelData(member, guest);
                                // Emitted only when viewModelDataStore accepts the new object.
                                // ViewModelData declares no equals of its own.
                                if (viewModelDataStore.compareAndSet(object)) {
                                    ((MediatorLiveData<ViewModelData>) liveData).setValue(viewModelDataStore.get());
                                }
                            }
                        }
                    });
        }
    }
}
