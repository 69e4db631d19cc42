/*
 * Reply to get_tsr_list: the shared status and message plus the request list, whose job type
 * arrives under the JSON key job_type.
 */
package com.dalteza.fusionapplication.feature.tsr;

import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TSRRequestListModel extends ResponseModel {

    public ArrayList<Request> listRequest;

    public static class Request {
        @SerializedName("job_type")
        public String jobType;
        public String category;
        public String description;
    }
}
