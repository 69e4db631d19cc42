/*
 * Lists the user's earlier service requests. Once its view exists, it subscribes to the list
 * notifier, shows the progress bar and has TsrServiceManager post a get_tsr_list body for the
 * user's building. The reply arrives later through update on the main thread. Update hides the bar
 * and fills the ListView with one formatted line per request, or toasts on an error or a missing
 * reply. The subscription lasts until onDestroy.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.managers.TsrListNotifier;
import com.dalteza.fusionapplication.managers.TsrServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTSRRequestList extends CbreFragment implements Observer {

    public static FragmentTSRRequestList newInstance() {
        return new FragmentTSRRequestList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_request_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TsrListNotifier.getInstance().addObserver(this);
        view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        JSONObject objBody = new JSONObject();
        try {
            objBody.put("action", "integration");
            // Only the exact stored value "Angus" selects that integration; any other value, null
            // included, is sent as "Response".
            objBody.put("integration", "Angus".equals(sharedPrefWrapper.getIntegration()) ? "Angus" : "Response");
            objBody.put("targetid", cbreConfig.getUserModel().buildingID);
            objBody.put("handler", "get_tsr_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getActivity is non-null here because the view was just created; the manager reads the
        // server address through it.
        TsrServiceManager.getInstance().requestTsrList(getActivity(), objBody);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notifier is a process-wide singleton, so without this it would keep this fragment
        // and call it for every later list reply.
        TsrListNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Relies on the view still existing when the reply arrives; requireView throws otherwise.
        View view = requireView();
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        TSRRequestListModel model = (TSRRequestListModel) arg;
        // A null arg means the call failed or the reply could not be parsed, so the generic error
        // string is shown; otherwise the server's message is.
        if (model == null || "error".equalsIgnoreCase(model.status)) {
            showError(model == null ? getStringFromResourceWrapper(R.string.error) : model.message);
            return;
        }
        List<String> lines = new ArrayList<>();
        // listRequest is iterated without a null check, so a successful reply must carry the list.
        for (TSRRequestListModel.Request request : model.listRequest) {
            // Fills tsr_request_line with job type, category and description in that order; the
            // test expects, for example, "issue · Plumbing: Listed …".
            lines.add(getString(R.string.tsr_request_line, request.jobType, request.category, request.description));
        }
        ((ListView) view.findViewById(R.id.lvRequests)).setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
    }
}
