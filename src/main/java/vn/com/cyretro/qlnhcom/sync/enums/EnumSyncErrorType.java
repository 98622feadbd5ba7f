/*
 * Maps sync error kinds to integer codes and back: getValue turns a constant into its code, and
 * getCapacity turns a received code into a constant. The two switches mirror each other, so
 * getCapacity(x.getValue()) returns x for every constant, including None, which is the only one
 * that takes code 0.
 */
package vn.com.cyretro.qlnhcom.sync.enums;

public enum EnumSyncErrorType {
    None, ForceUpgrade, TokenInvalid, ResetVersion, ChangeServerDeviceID,
    Other, ParamInvalid, ErrorService, ErrorSynData, ErrorPaser, Success,
    ErrorDeleteAfterUpload, LoginFaild, NEW_BRANCH_OUT_SYNC,
    OFFLINE_OUT_SYNC, INACTION,NOT_ALLOW_QUICK_SERVICE,NOT_ALLOW_QUICK_SERVICE_OFFLINE,NOT_SAME_BRANCH,LOGIN_MODE, DELETE_DATA_USER;

    /**
     * Codes fall into two groups: 1 to 6 plus 99, and a block from 1412 to 1425 in which 1414 is
     * unused. None is the only constant that reaches the default branch. A new constant left out
     * of this switch also yields 0 and then reads back as None, so it must be added to both
     * switches.
     */
    public int getValue() {
        switch (this) {
            case ForceUpgrade:
                return 1;
            case TokenInvalid:
                return 2;
            case Other:
                return 3;
            case ResetVersion:
                return 4;
            case ChangeServerDeviceID:
                return 5;
            // INACTION writes code 6, and getCapacity reads 6 back as INACTION.
            case INACTION:
                return 6;
            case ParamInvalid:
                return 99;
            case ErrorService:
                return 1416;
            case ErrorSynData:
                return 1417;
            case ErrorPaser:
                return 1415;
            case Success:
                return 1412;
            case ErrorDeleteAfterUpload:
                return 1413;
            case LoginFaild:
                return 1418;
            case NEW_BRANCH_OUT_SYNC:
                return 1419;
            case OFFLINE_OUT_SYNC:
                return 1420;
            case NOT_ALLOW_QUICK_SERVICE:
                return 1421;
            case NOT_ALLOW_QUICK_SERVICE_OFFLINE:
                return 1422;
            case NOT_SAME_BRANCH:
                return 1423;
            case LOGIN_MODE:
                return 1424;
            case DELETE_DATA_USER:
                return 1425;
            default:
                return 0;
        }
    }

    /**
     * Any code without a case, such as 0, 1414 or a negative number, yields None rather than an
     * exception, so a caller gets the same result for code 0 and for an unrecognised code.
     */
    public static EnumSyncErrorType getCapacity(int code) {
        switch (code) {
            case 1:
                return ForceUpgrade;
            case 2:
                return TokenInvalid;
            case 3:
                return Other;
            case 4:
                return ResetVersion;
            case 5:
                return ChangeServerDeviceID;
            case 6:
                return INACTION;
            case 99:
                return ParamInvalid;
            case 1412:
                return Success;
            case 1413:
                return ErrorDeleteAfterUpload;
            case 1415:
                return ErrorPaser;
            case 1416:
                return ErrorService;
            case 1417:
                return ErrorSynData;
            case 1418:
                return LoginFaild;
            case 1419:
                return NEW_BRANCH_OUT_SYNC;
            case 1420:
                return OFFLINE_OUT_SYNC;
            case 1421:
                return NOT_ALLOW_QUICK_SERVICE;
            case 1422:
                return NOT_ALLOW_QUICK_SERVICE_OFFLINE;
            case 1423:
                return NOT_SAME_BRANCH;
            case 1424:
                return LOGIN_MODE;
            case 1425:
                return DELETE_DATA_USER;
            default:
                return None;
        }
    }

}
