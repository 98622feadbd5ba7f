/*
 * Static helpers for an order's kitchen rounds. Each OrderDetail carries a round number from
 * getTimesToSendKitchenInOrder, where 0 marks a detail not yet placed in a round, and
 * OrderDetailWrapper mirrors that number in its TimesSendKitchenBar field. Query methods scan a
 * detail list to find the highest, next, sent, unsent or returned rounds, or whether a round is
 * complete. They treat a detail as top-level when its parent ID is empty and compare status values
 * against SENT, RETURNED and CANCELED. refreshRounds chains the mutating helpers: it flattens
 * wrappers and their children into one list, rewrites rounds in place to run 1, 2, 3 without gaps,
 * then re-syncs and sorts the wrappers.
 */
package app.kitchen;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Every member is static and no state is kept between calls, so mutating methods act directly on
 * the caller's objects.
 */
public class KitchenRoundUtils {

    /**
     * Lấy vị trí item cuối cùng của 1 round
     *
     * @param round is round
     */
    public static int lastIndexOfRound(int round, List<OrderDetail> details) {
        // Stays -1 when the list is null, empty or has no detail in the round.
        int index = -1;
        if (details != null && details.size() > 0) {
            // The scan does not stop at the first match, so the index of the last matching detail
            // wins; for rounds [1, 2, 1] and round 1 the result is 2.
            for (int i = 0; i < details.size(); i++) {
                OrderDetail detail = details.get(i);
                if (detail.getTimesToSendKitchenInOrder() == round) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Three fixed display colors; no lookup from a round number into this array appears among
     * these methods.
     */
    public static final int ROUND_COLORS[] = {
            Color.parseColor("#4a89dc"),
            Color.parseColor("#05a055"),
            Color.parseColor("#eb7728"),
    };

    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FFAE44");


    /**
     * Lấy ra Round lớn nhất của 1 bàn
     *
     * @param details is list detail
     * @return max round
     */
    public static int getMaxTimesSendKitchenBar(List<OrderDetailWrapper> details) {
        if (details == null || details.isEmpty())
            return 0;
        // WrapperRoundDescComparator orders by ascending TimesSendKitchenBar, so max yields the
        // wrapper with the highest round; a null element would throw inside the comparator.
        OrderDetailWrapper maxOrderDetailWrapper = Collections.max(details, new WrapperRoundDescComparator());
        if (maxOrderDetailWrapper != null)
            return maxOrderDetailWrapper.getTimesSendKitchenBar();
        return 0;
    }

    public static int getMaxTimesToSendKitchen(List<OrderDetail> details) {
        if (details == null || details.isEmpty()) {
            return 0;
        }
        // RoundDescComparator sorts ascending by round, so max returns the detail with the largest
        // round; ties return one of the equal details, and the round is what matters.
        OrderDetail orderDetail = Collections.max(details, new RoundDescComparator());
        if (orderDetail != null) {
            return orderDetail.getTimesToSendKitchenInOrder();
        }
        return 0;
    }

    /**
     * Lọc các detail cùng round đã gọi món
     *
     * @param details is list details
     * @param round   is round filter
     */
    public static List<OrderDetail> getSentDetailsInRound(List<OrderDetail> details, final int round) {
        List<OrderDetail> result = new ArrayList<>();
        // Filtering a copy leaves the caller's list untouched; CollectionUtils.filter removes from
        // the copy every element the predicate rejects.
        result.addAll(details);
        CollectionUtils.filter(result, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                // Sent means a status value of at least SENT and below RETURNED, so returned or
                // higher statuses are excluded.
                return object.getTimesToSendKitchenInOrder() == round && object.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && object.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue();
            }
        });
        return result;
    }

    /**
     * Lấy ra danh sách round đã gọi món
     *
     * @param details is list detail
     * @return list round number
     */
    public static List<Integer> getSentRounds(int maxRound, List<OrderDetail> details) {
        // Returns null rather than an empty list for null or empty input, unlike getUnsentRounds;
        // callers must check for null.
        if (details != null && !details.isEmpty()) {
            List<Integer> result = new ArrayList<>();
            // Only rounds 1..maxRound are probed, so details above maxRound are never reported;
            // for maxRound 3 and sent details in rounds 1 and 3 the result is [1, 3].
            for (int i = 1; i <= maxRound; i++) {
                round:
                for (OrderDetail orderDetail : details) {
                    if (orderDetail != null && orderDetail.getTimesToSendKitchenInOrder() == i && orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && orderDetail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        result.add(i);
                        // The labeled break only leaves the inner loop, so each round is added at
                        // most once.
                        break round;
                    }
                }
            }
            return result;
        }
        return null;
    }

    public static List<Integer> getUnsentRounds(int maxRound, List<OrderDetail> details) {
        if (details != null && !details.isEmpty()) {
            List<Integer> result = new ArrayList<>();
            for (int i = 1; i <= maxRound; i++) {
                boolean hasSent = false;
                round:
                for (OrderDetail orderDetail : details) {
                    // No upper bound on status here, so returned or later details also mark a
                    // round as sent; a round counts as unsent only if none of its details reached
                    // SENT.
                    if (orderDetail != null && orderDetail.getTimesToSendKitchenInOrder() == i && orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue()) {
                        hasSent = true;
                        break round;
                    }
                }
                if (!hasSent) {
                    // A round with no details at all also lands here, so for maxRound 3 and
                    // details only in round 2 (sent) the result is [1, 3].
                    result.add(i);
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Các item chưa được phân vào round
     */
    public static List<OrderDetail> getUnassignedDetails(List<OrderDetail> details) {
        List<OrderDetail> listDetails = new ArrayList<>();
        CollectionUtils.select(details, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                // Round 0 marks a detail that has not been placed in any round.
                return object.getTimesToSendKitchenInOrder() == 0;
            }
        }, listDetails);
        return listDetails;
    }

    public static int getMaxReturnedRound(List<OrderDetail> details) {
        try {
            if (details != null && details.size() > 0) {
                int max = 0;
                for (OrderDetail orderDetail : details) {
                    // Only details whose status value is at least RETURNED count; the result stays
                    // 0 when none qualify.
                    if (orderDetail.getTimesToSendKitchenInOrder() > max && orderDetail.getOrderDetailStatus() >= OrderDetailStatus.RETURNED.getValue()) {
                        max = orderDetail.getTimesToSendKitchenInOrder();
                    }
                }
                return max;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    public static boolean allSameRound(List<OrderDetail> details) {
        int lastRound = -1;
        for (OrderDetail orderDetail : details) {
            // Child details, with a non-empty parent ID, are ignored; only top-level details must
            // agree.
            if (!MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                continue;
            }
            // -1 is the "nothing seen yet" marker, so an empty list or one with only children
            // returns true.
            if (lastRound != -1 && lastRound != orderDetail.getTimesToSendKitchenInOrder()) {
                return false;
            }
            lastRound = orderDetail.getTimesToSendKitchenInOrder();
        }
        return true;
    }

    /**
     * Lấy round mới cho item
     *
     * @param details list detail
     */
    public static int getNextRoundNumber(List<OrderDetail> details) {
        try {
            if (details != null && details.size() > 0) {
                // Set when any detail still has round 0, meaning it needs a fresh round.
                boolean isUnassigned = false;
                int max = 0;
                for (OrderDetail orderDetail : details) {
                    if (orderDetail.getTimesToSendKitchenInOrder() == 0) {
                        isUnassigned = true;
                    }
                    if (orderDetail.getTimesToSendKitchenInOrder() > max) {
                        max = orderDetail.getTimesToSendKitchenInOrder();
                    }
                }
                // With rounds {1, 2, 0} the result is 3, a new round after the highest; with {1,
                // 2} it is 2, since no detail is waiting.
                if (isUnassigned) {
                    return max + 1;
                } else {
                    return max;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    /**
     * Lấy round lớn nhất
     *
     * @param details list detail
     */
    public static int getMaxRound(List<OrderDetail> details) {
        try {
            if (details != null && details.size() > 0) {
                // Starts at 0, so negative rounds never lift the result and a list of only round-0
                // details returns 0.
                int max = 0;
                for (OrderDetail orderDetail : details) {
                    if (orderDetail.getTimesToSendKitchenInOrder() > max) {
                        max = orderDetail.getTimesToSendKitchenInOrder();
                    }
                }
                return max;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    /**
     * Nhóm các detail theo round (bỏ qua các detail có round 0)
     */
    public static LinkedHashMap<Integer, List<OrderDetail>> groupByRound(List<OrderDetail> details) {
        LinkedHashMap<Integer, List<OrderDetail>> rounds = new LinkedHashMap<>();

        for (OrderDetail detail : details) {
            // Round-0 details are left out of the map, so they are never renumbered by
            // renumberRounds.
            if (detail.getTimesToSendKitchenInOrder() != 0) {
                int round = detail.getTimesToSendKitchenInOrder();
                // A new list is created the first time a round is seen; keys keep first-appearance
                // order, not numeric order, so the lists share the caller's detail objects in
                // input order.
                if (rounds == null || rounds.isEmpty()) {
                    List<OrderDetail> arrayTempDetails = new ArrayList<>();
                    arrayTempDetails.add(detail);
                    rounds.put(round, arrayTempDetails);
                } else {
                    if (rounds.containsKey(round)) {
                        List<OrderDetail> arrayTempDetails = rounds.get(round);
                        arrayTempDetails.add(detail);
                        rounds.put(round, arrayTempDetails);
                    } else {
                        List<OrderDetail> arrayTempDetails = new ArrayList<>();
                        arrayTempDetails.add(detail);
                        rounds.put(round, arrayTempDetails);
                    }
                }
            }
        }
        return rounds;
    }

    public static LinkedHashMap<Integer, List<OrderDetailWrapper>> groupWrappersByRound(List<OrderDetailWrapper> wrappers) {
        LinkedHashMap<Integer, List<OrderDetailWrapper>> rounds = new LinkedHashMap<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail detail = wrapper.getOrderDetail();
            // Wrappers without a detail are skipped; unlike groupByRound, round 0 gets its own
            // group here.
            if (detail != null) {
                int round = detail.getTimesToSendKitchenInOrder();
                if (rounds == null || rounds.isEmpty()) {
                    List<OrderDetailWrapper> arrayTempDetails = new ArrayList<>();
                    // Side effect: each grouped wrapper's TimesSendKitchenBar is set to its
                    // detail's round before being stored.
                    wrapper.setTimesSendKitchenBar(round);
                    arrayTempDetails.add(wrapper);
                    rounds.put(round, arrayTempDetails);
                } else {
                    if (rounds.containsKey(round)) {
                        List<OrderDetailWrapper> arrayTempDetails = rounds.get(round);
                        wrapper.setTimesSendKitchenBar(round);
                        arrayTempDetails.add(wrapper);
                        rounds.put(round, arrayTempDetails);
                    } else {
                        List<OrderDetailWrapper> arrayTempDetails = new ArrayList<>();
                        wrapper.setTimesSendKitchenBar(round);
                        arrayTempDetails.add(wrapper);
                        rounds.put(round, arrayTempDetails);
                    }
                }
            }
        }
        return rounds;
    }

    /**
     * Round có master
     *
     * @param details list detail
     * @param round   số round
     */
    public static boolean hasParentInRound(List<OrderDetail> details, int round) {
        for (OrderDetail detail : details) {
            // Only top-level details, with an empty parent ID, count toward the round.
            if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                if (detail.getTimesToSendKitchenInOrder() == round) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class RoundDescComparator implements Comparator<OrderDetail> {
        @Override
        public int compare(OrderDetail lhs, OrderDetail rhs) {
            // Despite the name, this orders ascending: a smaller round compares as less, so sort
            // puts low rounds first and max returns the highest.
            if (rhs.getTimesToSendKitchenInOrder() > lhs.getTimesToSendKitchenInOrder()) {
                return -1;
            } else if (lhs.getTimesToSendKitchenInOrder() == rhs.getTimesToSendKitchenInOrder()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    private static class WrapperRoundDescComparator implements Comparator<OrderDetailWrapper> {
        @Override
        public int compare(OrderDetailWrapper lhs, OrderDetailWrapper rhs) {
            // Same ascending order as RoundDescComparator, but on the wrapper's
            // TimesSendKitchenBar copy rather than the detail's own round.
            if (rhs.getTimesSendKitchenBar() > lhs.getTimesSendKitchenBar()) {
                return -1;
            } else if (lhs.getTimesSendKitchenBar() == rhs.getTimesSendKitchenBar()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Kiểm tra xem round đó đã hoàn tất
     * Nếu có 1 item master chưa trả món thì return false luôn
     * Round không có item hoặc toàn item master đã hủy thì chưa hoàn tất
     */
    public static boolean isRoundCompleted(int round, List<OrderDetail> details) {
        int countItems = 0;
        int countCanceled = 0;
        boolean returnValue = true;
        for (OrderDetail detail : details) {

            if (detail.getTimesToSendKitchenInOrder() == round) {
                // Counts every detail in the round, child details included.
                countItems++;
                // Any top-level detail with a status value below RETURNED ends the check at once
                // with false.
                if (MISACommon.isNullOrEmpty(detail.getParentID())
                        && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                    return false;
                }
                // Reached only by top-level details that passed the check above, so a canceled one
                // is counted only when its status value is not below RETURNED.
                if (MISACommon.isNullOrEmpty(detail.getParentID())
                        && detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    countCanceled++;
                }
            }
        }

        // An empty round is never complete.
        if (countItems == 0) {
            returnValue = false;
        }
        // Both counts must match for false; since countItems includes children, one canceled
        // top-level detail with one child gives 2 items and 1 canceled, so the round still reports
        // complete.
        if (returnValue && countCanceled == countItems) {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Mảng có món nào được gọi không
     */
    public static boolean hasAnyRound(List<OrderDetail> details) {
        for (OrderDetail detail : details) {
            // A positive round means the detail has been placed in a round; round 0 does not
            // count.
            if (detail.getTimesToSendKitchenInOrder() > 0)
                return true;
        }
        return false;
    }

    /**
     * Có món master nào khác item đang được chọn mà cùng số round không
     */
    public static boolean hasOtherItemInRound(List<OrderDetail> details, int round, OrderDetail detail) {
        for (OrderDetail item : details) {
            if (MISACommon.isNullOrEmpty(item.getParentID())) {
                // TextUtils.equals treats two null IDs as equal, so an item whose ID is null like
                // the given detail's is skipped as the same item.
                if (!TextUtils.equals(item.getOrderDetailID(), detail.getOrderDetailID())) {
                    if (item.getTimesToSendKitchenInOrder() == round) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Đánh số lại các round cho liên tiếp, bắt đầu từ 1
     *
     * @param isBar: true thì đánh dấu các detail bị đổi round là EDIT (trừ detail ADD)
     */
    private static void renumberRounds(LinkedHashMap<Integer, List<OrderDetail>> rounds, boolean isBar) {
        // Rounds are reassigned in map iteration order, which for groupByRound's output is
        // first-appearance order; each entry is given a round no higher than the previous assigned
        // round plus one.
        if (!rounds.isEmpty()) {
            Integer previousKey = -1;
            for (Map.Entry<Integer, List<OrderDetail>> entry : rounds.entrySet()) {
                // A -1 key is skipped and does not move previousKey.
                if (entry.getKey() == -1) {
                    continue;
                }
                int nextValueRound = 1;
                // The first entry always becomes round 1; its details are rewritten only when its
                // key is not already 1.
                if (previousKey == -1) {
                    if (entry.getKey() != 1) {
                        List<OrderDetail> arrayTempDetails = entry.getValue();
                        if (arrayTempDetails != null && !arrayTempDetails.isEmpty()) {
                            for (int i = 0; i < arrayTempDetails.size(); i++) {
                                OrderDetail orderDetails = arrayTempDetails.get(i);
                                orderDetails.setTimesToSendKitchenInOrder(1);
                                // With isBar set, rewritten details are flagged EDIT unless they
                                // are ADD, so new items keep their ADD mode.
                                if (isBar && orderDetails.getEEditMode() != EditMode.ADD) {
                                    orderDetails.setEEditMode(EditMode.EDIT);
                                }
                            }
                        }
                    }
                } else {
                    nextValueRound = previousKey + 1;
                    // Only keys that jump more than one above the last assigned round are
                    // rewritten, so keys arriving out of ascending order are left as they are;
                    // keys 2, 3, 5 in that order become 1, 2, 3.
                    if (previousKey < entry.getKey() && entry.getKey() - previousKey > 1) {
                        List<OrderDetail> arrayTempDetails = entry.getValue();
                        if (arrayTempDetails != null && !arrayTempDetails.isEmpty()) {
                            for (int i = 0; i < arrayTempDetails.size(); i++) {
                                OrderDetail orderDetail = arrayTempDetails.get(i);
                                orderDetail.setTimesToSendKitchenInOrder(nextValueRound);
                                if (isBar && orderDetail.getEEditMode() != EditMode.ADD) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                }
                            }
                        }
                    }
                }
                // Holds the round just assigned, not the original key, so later gaps are measured
                // from the new numbering.
                previousKey = nextValueRound;
            }
        }
    }

    /**
     * Đánh số lại ds round
     *
     * @param newDetailsToAdd
     */
    public static void regroupRounds(List<OrderDetail> newDetailsToAdd) {
        LinkedHashMap<Integer, List<OrderDetail>> rounds = new LinkedHashMap<>();
        // groupByRound keeps references to the caller's details, so the renumbering below changes
        // those details in place; round-0 details stay 0.
        rounds = KitchenRoundUtils.groupByRound(newDetailsToAdd);
        // false leaves every detail's edit mode untouched.
        boolean isBar = false;
        renumberRounds(rounds, isBar);
    }


    /**
     * Sắp xếp ds detail theo round tăng dần (sort ổn định)
     */
    public static void sortBySendKitchenRound(List<OrderDetail> details) {
        if (details != null) {
            // Collections.sort is stable, so details with the same round keep their relative
            // order.
            Collections.sort(details, new RoundDescComparator());
        }
    }

    /**
     * Sắp xếp lại ds wrapper theo round
     *
     * @param details
     */
    public static void sortWrappersByRound(List<OrderDetailWrapper> details) {
        Collections.sort(details, new Comparator<OrderDetailWrapper>() {
            @Override
            public int compare(OrderDetailWrapper lhs, OrderDetailWrapper rhs) {
                // Each comparison first copies the detail's current round into the wrapper, so
                // TimesSendKitchenBar is refreshed only for wrappers that take part in a
                // comparison; a wrapper without a detail throws here.
                lhs.setTimesSendKitchenBar(lhs.getOrderDetail().getTimesToSendKitchenInOrder());
                rhs.setTimesSendKitchenBar(rhs.getOrderDetail().getTimesToSendKitchenInOrder());
                // Ascending by round, so round-0 wrappers come before all numbered rounds.
                return new CompareToBuilder().append(lhs.getTimesSendKitchenBar(), rhs.getTimesSendKitchenBar()).toComparison();
            }
        });
    }


    /**
     * Đánh số lại ds round rồi sắp xếp lại ds wrapper
     *
     * @param details
     */
    public static void refreshRounds(List<OrderDetailWrapper> details) {
        if (details != null && !details.isEmpty()) {
            // Parents and their children go into one list so both are renumbered together and
            // children keep the same new round numbers as their parent.
            List<OrderDetail> newDetailsToAdd = new ArrayList<>();
            for (OrderDetailWrapper wrapper : details) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                List<OrderDetail> detailsChild = wrapper.getListChild();
                newDetailsToAdd.add(orderDetail);
                if (detailsChild != null && !detailsChild.isEmpty()) {
                    newDetailsToAdd.addAll(detailsChild);
                }
            }
            // Renumbering must come before the sort, since the sort copies each detail's round
            // into its wrapper; wrappers with rounds 0, 2, 4 end up as 0, 1, 2 in that order.
            regroupRounds(newDetailsToAdd);
            sortWrappersByRound(details);
        }
    }

}
