package vn.com.cyretro.ismaclibrary;

/**
 * Người dùng gửi kèm yêu cầu lên iSMAC: tuổi, giới tính, ngôn ngữ, mã tổ chức và tên đăng nhập.
 */
public class UserISMAC {
	private int userAge;
	private int userGender;
	private String userLanguage;
	private String organizationCode;
	private String userName;

	public UserISMAC(int userAge, int userGender, String userLanguage) {
		this.userAge = userAge;
		this.userGender = userGender;
		this.userLanguage = userLanguage;
	}

	public UserISMAC(int userAge, int userGender, String userLanguage, String organizationCode, String userName) {
		this.userAge = userAge;
		this.userGender = userGender;
		this.userLanguage = userLanguage;
		this.organizationCode = organizationCode;
		this.userName = userName;
	}

	public int getUserAge() {
		return userAge;
	}

	public int getUserGender() {
		return userGender;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public String getUserName() {
		return userName;
	}
}
