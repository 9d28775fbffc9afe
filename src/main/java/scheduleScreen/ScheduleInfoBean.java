package scheduleScreen;

/**
 * One journal entry (shift) of the user, as ScheduleListAdapter shows it. hasSwap is "Y" when a
 * swap request exists for the entry, otherwise "N".
 */
public class ScheduleInfoBean {

	private String journalId, startDateTime, endDateTime, description, location, hasSwap, shiftNotes;
	private boolean leave;

	public ScheduleInfoBean(String journalId, String startDateTime, String endDateTime,
			String description, String location, boolean leave, String hasSwap, String shiftNotes) {
		this.journalId = journalId;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.description = description;
		this.location = location;
		this.leave = leave;
		this.hasSwap = hasSwap;
		this.shiftNotes = shiftNotes;
	}

	public String getJournalId() {
		return journalId;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public boolean isLeave() {
		return leave;
	}

	public String getHasSwap() {
		return hasSwap;
	}

	public String getShiftNotes() {
		return shiftNotes;
	}
}
