package unnamed;

import com.milanix.analytics.CloudUser;
import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;

class SyncTask extends BaseTask {
  AbstractCommand request;
  ParamBase account;
  Callback listener;

  SyncTask(ParamBase account, AbstractCommand request, Callback listener) {
    this.account = account;
    this.request = request;
    this.listener = listener;
  }

  private void clearChanges() {
    if (account != null) {
      account.clearChanges();
    }
  }

  final void syncWithServer() {
    // Local change tracking is cleared before the request is sent.
    clearChanges();
    requestObject(request, new SyncListener(this), listener);
  }

  /**
   * When the current user comes from auth data, it is saved first. The sync then runs from
   * SaveListener, and only after the save succeeds.
   */
  private void saveThenSync() {
    CloudUser current = CloudUser.getCurrentUser();
    if(current != null && current.isFromAuthData()) {
      UserCommand save = new UserCommand(CommandType.SAVE, current);
      requestObject(save, new SaveListener(this, save, current), listener);
    }  else {
      syncWithServer();
    }
  }

  @Override
  public void execute() {
    // Only a CloudUser that is the current user goes straight to sync.
    if (account == null || !(account instanceof CloudUser)) {
      saveThenSync();
    } else if(!((CloudUser)account).isCurrent()) {
      saveThenSync();
    } else {
      syncWithServer();
    }
  }
}
