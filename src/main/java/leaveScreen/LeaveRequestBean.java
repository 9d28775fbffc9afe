/*
 * Holds one leave request as eleven public string fields set in constructor order. Since every
 * parameter is a String, swapping two arguments still compiles, so callers must follow the
 * parameter order exactly.
 */
package leaveScreen;

public class LeaveRequestBean {

	public String createdOn,leaveEndOn,leaveRequestId,leaveStartOn,leaveTypeId,notes,reason,statusId,userId,description,response;

	public LeaveRequestBean(String createdOn,String leaveEndOn,String leaveRequestId,String leaveStartOn,String leaveTypeId,String notes,String reason,String statusId, String userId,String description ,String response){
		this.createdOn=createdOn;
		this.leaveEndOn=leaveEndOn;
		this.leaveRequestId=leaveRequestId;
		this.leaveStartOn=leaveStartOn;
		this.leaveTypeId=leaveTypeId;
		this.notes=notes;
		this.reason=reason;
		this.statusId=statusId;
		this.userId=userId;
		this.description=description;
		this.response=response;
	}
}
