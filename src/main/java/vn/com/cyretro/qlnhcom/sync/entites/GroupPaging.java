package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Khóa sắp xếp các nhóm dữ liệu đã tải khi đồng bộ: mã nhóm và số trang lớn nhất đã tải của nhóm.
 * Groups are ordered by GroupId, then by MaxPage.
 */
public class GroupPaging implements Comparable<GroupPaging> {
    private int GroupId;
    private int MaxPage;

    public GroupPaging(int groupId, int maxPage) {
        this.GroupId = groupId;
        this.MaxPage = maxPage;
    }

    public int getGroupId() {
        return GroupId;
    }

    @Override
    public int compareTo(GroupPaging other) {
        if (GroupId != other.GroupId) {
            return Integer.compare(GroupId, other.GroupId);
        }
        return Integer.compare(MaxPage, other.MaxPage);
    }
}
