package leaveScreen;

/**
 * One entry of a reference list (leave types, swap types): its numeric key and display value.
 */
public class LeaveTypeBean {

	public int key;
	public String value;

	public LeaveTypeBean(int key, String value) {
		this.key = key;
		this.value = value;
	}
}
