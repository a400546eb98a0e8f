package unnamed;

import com.las.external.volley.v;

class DeleteListener implements v<Void> {

    final DeleteTask owner;

    DeleteListener(DeleteTask owner) {
        this.owner = owner;
    }

    @Override
    public void a(Void response) {
        // Every call reports success, with no result and no error.
        owner.notifyCallback(owner.callback, null, null, owner.request);
    }

}
