/*
 * Immutable snapshot of the in-app message state: whether display is allowed, the pending message
 * IDs, the button actions recorded per pending message, and messages with a deletion time.
 * createForSave keeps the given Val wrappers exactly as passed, nulls included, while
 * createForLoad wraps each raw loaded value with Val.of. getPendingMessageActions filters the
 * stored actions by message ID. The nested PendingMessageAction and DeleteMessageDay types are
 * built through createOrNull, which returns null instead of an object when a required ID is null.
 */
package jp.co.norvolin.dom.salesforce;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;

public class InputInAppMessage {

  /** メッセージ表示可能フラグ */
  @Nullable
  public final Val<Boolean> allowDisplay;

  @Nullable
  public final Val<String[]> pendingMessageIdList;

  @Nullable
  public final Val<PendingMessageAction[]> pendingMessageActionList;

  @Nullable
  public final Val<DeleteMessageDay[]> deleteMessageList;

  //--------------------//

  private InputInAppMessage(
      @Nullable Val<Boolean> allowDisplay,
      @Nullable Val<String[]> pendingMessageIdList,
      @Nullable Val<PendingMessageAction[]> pendingMessageActionList,
      @Nullable Val<DeleteMessageDay[]> deleteMessageList
  ) {
    this.allowDisplay = allowDisplay;
    this.pendingMessageIdList = pendingMessageIdList;
    this.pendingMessageActionList = pendingMessageActionList;
    this.deleteMessageList = deleteMessageList;
  }


  public static InputInAppMessage createForSave(
      @Nullable Val<Boolean> allowDisplay,
      @Nullable Val<String[]> pendingMessageIdList,
      @Nullable Val<PendingMessageAction[]> pendingMessageActionList,
      @Nullable Val<DeleteMessageDay[]> deleteMessageList
  ) {
    return new InputInAppMessage(
        allowDisplay,
        pendingMessageIdList,
        pendingMessageActionList,
        deleteMessageList
    );
  }

  public static InputInAppMessage createForLoad(
      @Nullable Boolean allowDisplay,
      @SuppressWarnings("NullableProblems") @Nullable String[] pendingMessageIdList,
      @Nullable PendingMessageAction[] pendingMessageActionList,
      @Nullable DeleteMessageDay[] deleteMessageList
  ) {
    return new InputInAppMessage(
        Val.of(allowDisplay),
        Val.of(pendingMessageIdList),
        Val.of(pendingMessageActionList),
        Val.of(deleteMessageList)
    );
  }

  //-------------------------------------//

  @Nullable
  public String[] getPendingMessageActions(@Nullable String messageId) {
    // Either a null result here or a null messageId skips the search, and the method returns null.
    final PendingMessageAction[] actionList = Val.getOrNull(this.pendingMessageActionList);
    String[] actionListOrNull = null;
    if (messageId != null && actionList != null) {
      final List<String> list = new ArrayList<>();
      // Collects every buttonAction whose messageId matches, in stored order and keeping
      // duplicates. For example, actions (A,open), (B,close), (A,link) searched with A give [open,
      // link]. messageId is non-null on any action made by createOrNull, so equals is called on it
      // without a check.
      for (PendingMessageAction action : actionList) {
        if (action.messageId.equals(messageId)) {
          list.add(action.buttonAction);
        }
      }

      // No match returns null rather than an empty array, so callers test only for null.
      if (!list.isEmpty()) {
        actionListOrNull = list.toArray(new String[0]);
      }
    }
    return actionListOrNull;
  }

  //--------------------//


  public static class PendingMessageAction {

    /**
     * Both fields are non-null whenever the object comes from createOrNull.
     */
    public final String messageId;
    public final String buttonAction;

    private PendingMessageAction(
        String messageId,
        String buttonAction
    ) {
      this.messageId = messageId;
      this.buttonAction = buttonAction;
    }

    public static PendingMessageAction createOrNull(
        @Nullable String messageId,
        @Nullable String buttonAction
    ) {
      // Returns null if either argument is null. Callers must leave such nulls out of the action
      // array, because getPendingMessageActions dereferences every element.
      if (Util.isAnyNull(messageId, buttonAction)) {
        return null;
      }

      return new PendingMessageAction(
          messageId,
          buttonAction
      );
    }
  }


  public static class DeleteMessageDay {

    public final String deleteMessageId;
    /**
     * Accepted as given by createOrNull; any long value, including zero or a negative one, is
     * stored unchanged.
     */
    public final long deleteMessageTimeMillis;

    private DeleteMessageDay(
        String deleteMessageId,
        long deleteMessageTimeMillis
    ) {
      this.deleteMessageId = deleteMessageId;
      this.deleteMessageTimeMillis = deleteMessageTimeMillis;
    }

    public static DeleteMessageDay createOrNull(
        @Nullable String deleteMessageId,
        long deleteMessageTimeMillis
    ) {
      // Only the ID is checked, because the time is a primitive long and cannot be null.
      if (Util.isAnyNull(deleteMessageId)) {
        return null;
      }
      return new DeleteMessageDay(deleteMessageId, deleteMessageTimeMillis);
    }
  }
}
