package com.sollara.android.mail.data;

import android.content.Context;
import android.text.TextUtils;

import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.excute.InspectionListener;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;

/**
 * 사서함 계정정보를 가져오기위한 보관클래스.
 */
public class AccountInfoData {
    private Json json = new Json();

    /**
     * -1 means not parsed yet. After parseDefaultAccountsSize it is 0 when "accounts_size" is
     * missing or not a number.
     */
    private int defaultAccountsSize = -1;
    private AccountType[] defaultAccounts = null;

    /**
     * -1 means not parsed yet. It is set only by parseAllExternalAccountsSize, with 0 for a
     * missing or non-numeric "extemails_size".
     */
    private int externalAccountsSize = -1;
    private AccountType[] externalAccounts = null;

    /**
     * 1 only when "orgemail" held a usable address, otherwise 0. hasPhoneAccount follows the same
     * rule.
     */
    private int hasOrgAccount = 0;
    private AccountType orgAccount = null;

    private int hasPhoneAccount = 0;
    private AccountType phoneAccount = null;

    /**
     * These are shared across all default accounts. When an account lacks a value, it keeps the
     * figure from the account parsed before it.
     */
    public double disk_usage_size = 0;
    public double quota_size = 0;
    public double percent_size = 0;

    /**
     * 현재 선택된 사서함(기본계정 1개)
     */
    private AccountType selectedAccount = null;

    /**
     * Both constructors fetch and parse the account list right away. If the request fails or is
     * not successful, the size fields stay -1 and the arrays stay null.
     */
    public AccountInfoData(Context context, String reqID) {
        this(context, reqID, null);
    }

    public AccountInfoData(Context context, String reqID, InspectionListener inspectionListener) {
        requestAccountInfo(context, reqID, inspectionListener);
    }

    /**
     * The order is: selected default account, then its external accounts, then the org and phone
     * accounts. Org and phone are added only when isWithDefaultMail is set and the selected
     * account is the primary one. Needs at least one loaded default account.
     */
    private ArrayList<AccountType> collectAccounts(boolean isOnlyUseSMTP, boolean isWithDefaultMail) {
        ArrayList<AccountType> list = new ArrayList<AccountType>();
        list.add(getSelectedDefaultAccount());

        // 확장계정
        AccountType[] externals = getExternalAccountInfo(getSelectedDefaultAccount().emailaddr);
        if (externals != null) {
            for (AccountType account : externals) {
                if (isOnlyUseSMTP) {
                    if (account.getSMTPuse()) {
                        list.add(account);
                    }
                } else {
                    list.add(account);
                }
            }
        }

        // 회사메일/디바이스 메일
        try {
            // Any exception here is swallowed, so the list keeps the default and external entries
            // already added.
            if (isWithDefaultMail && getSelectedDefaultAccount().isDefault) {
                if (orgAccount != null) {
                    if (hasEmailAddress(orgAccount.emailaddr)) {
                        list.add(orgAccount);
                    }
                }
                if (phoneAccount != null) {
                    if (hasEmailAddress(phoneAccount.emailaddr)) {
                        list.add(phoneAccount);
                    }
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * The literal text "null" counts as no address, just like null or "".
     */
    private boolean hasEmailAddress(String emailAddress) {
        return !(emailAddress == null || "".equals(emailAddress) || "null".equals(emailAddress));
    }

    private AccountType loadExternalAccount(int index) {

        if (externalAccountsSize == -1) {
            parseDefaultAccountsSize();
        }
        // The array is sized from externalAccountsSize, so parseAllExternalAccountsSize must run
        // first, and index must stay below that size.
        if (externalAccounts == null) {
            externalAccounts = new AccountType[externalAccountsSize];
        }

        // Each slot is built only once. Later calls return the cached object.
        if (externalAccounts[index] == null) {
            externalAccounts[index] = new AccountType();

            externalAccounts[index].external = true;

            // 확장 사서함 주소
            externalAccounts[index].emailaddr = json.get("extemails_" + index + "_emailaddr");

            // 확장 사서함 호칭
            externalAccounts[index].title = json.get("extemails_" + index + "_title");

            // 확장 사서함 SEQ
            externalAccounts[index].seq = json.get("extemails_" + index + "_seq");

            // 확장 사서함 마스터 타입.
            externalAccounts[index].mboxtype = json.get("extemails_" + index + "_mboxtype");

            // 확장 사서함 POP3 설정 정보.
            externalAccounts[index].pop3host = json.get("extemails_" + index + "_pop3host");

            // 확장 사서함 SMTP 사용 여부.
            externalAccounts[index].setSMTPuse(json.get("extemails_" + index + "_smtpuse"));

            // 확장 사서함 부모계정 정보.
            externalAccounts[index].paccount = json.get("extemails_" + index + "_paccount");

            // 확장 사서함 리퀘스트ID
            if (AppData.getDefaultAccountAddress().equals(externalAccounts[index].paccount)) {
                // When the parent is the default account, the parent field is left empty. For
                // example "a@x||b@y|3", versus "a@x|p@y|b@y|3" otherwise. This reads AppData, so
                // default accounts must load first.
                externalAccounts[index].reqid = AppData.getDefaultAccountAddress()
                        // ID
                        + "||"
                        // 하위 사서함 주소
                        + externalAccounts[index].emailaddr + "|"
                        // Seq 정보 입력.
                        + externalAccounts[index].seq;
            } else {
                externalAccounts[index].reqid = AppData.getDefaultAccountAddress() + "|"
                        // 부모 사서함 주소
                        + externalAccounts[index].paccount + "|"
                        // 하위 사서함 주소
                        + externalAccounts[index].emailaddr + "|"
                        // Seq 정보 입력.
                        + externalAccounts[index].seq;
            }

            // 확장 사서함 UNSEEN.
            externalAccounts[index].unseen = 0;
            // unseen stays 0 when the value is missing or not a number.
            String unseen = json.get("extemails_" + index + "_unseen");
            try {
                externalAccounts[index].unseen = Integer.parseInt(unseen);
            } catch (Exception e) {
            }
        }

        return externalAccounts[index];
    }

    private AccountType loadDefaultAccount(Context context, int index) {

        if (defaultAccountsSize == -1) {
            parseDefaultAccountsSize();
        }
        if (defaultAccounts == null) {
            defaultAccounts = new AccountType[defaultAccountsSize];
        }

        if (defaultAccounts[index] == null) {

            defaultAccounts[index] = new AccountType();

            // 기본계정 ID
            defaultAccounts[index].emailaddr = json
                    .get("accounts_" + index + "_emailaddr");

            // 기본계정 안 읽은 메일
            defaultAccounts[index].unseen = Integer.parseInt(json.get("accounts_" + index
                    + "_unseen"));

            // 기본계정 DEFAULT 여부
            defaultAccounts[index].isDefault = json.get("accounts_" + index + "_isdefault")
                    .equals("Y");

            // 기본계정 USN
            defaultAccounts[index].usn = Integer.parseInt(json.get("accounts_" + index + "_usn"));

            // 기본계정 용량 문자
            String disk_usage = json.get("accounts_" + index + "_disk_usage");
            if (disk_usage != null && !disk_usage.equals("null")) {
                disk_usage_size = Double.parseDouble(disk_usage);
            }

            String quota = json.get("accounts_" + index + "_quota");
            if (quota != null && !quota.equals("null")) {
                quota_size = Double.parseDouble(quota);
            }

            // Example: usage 50 and quota 200 give 25.0. A quota of 0 gives Infinity or NaN, not
            // an exception.
            percent_size = (disk_usage_size / quota_size) * 100;

            defaultAccounts[index].usage_size = disk_usage_size;
            defaultAccounts[index].quota_size = quota_size;
            defaultAccounts[index].percent = percent_size;

            // 기본계정 용량 무제한 여부
            defaultAccounts[index].isnolimit = json.get("accounts_" + index + "_isnolimit").equals(
                    "Y");

            // 기본계정 Request ID
            if (defaultAccounts[index].isDefault) {
                // 기본사서함일경우
                defaultAccounts[index].reqid = defaultAccounts[index].emailaddr
                        // ID
                        + "|||";

                // Seq 값은 NO 이다.
                defaultAccounts[index].seq = "NO";

                // 전역변수에 디폴트 계정 저장.
                AppData.setReqID(defaultAccounts[index].reqid);
                // External, org and phone request IDs are built from this address. Only the
                // primary account sets it, e.g. reqid "a@x|||".
                AppData.setDefaultAccountAddress(defaultAccounts[index].emailaddr);

                // 기본계정 저장.
                NotiManager.saveAccountAddress(context, defaultAccounts[index].emailaddr);
            } else {
                // 추가된 기본사서함일경우
                defaultAccounts[index].reqid = AppData.getDefaultAccountAddress()
                        + "|"
                        // 추가 기본계정 주소
                        + defaultAccounts[index].emailaddr + "|"
                        + "|";

                // Seq 정보는 NO 입력.
                defaultAccounts[index].seq = "NO";
            }
        }

        return defaultAccounts[index];
    }

    /**
     * Returns 0 when "accounts_size" is missing or not a number, and stores the result.
     */
    private int parseDefaultAccountsSize() {
        int accountsSize = 0;
        try {
            accountsSize = Integer.parseInt(json.get("accounts_size"));
        } catch (Exception e) {
        }

        defaultAccountsSize = accountsSize;

        return accountsSize;
    }

    private AccountType loadOrgAccount() {
        if (orgAccount == null) {
            orgAccount = new AccountType();
        }

        try {
            orgAccount.emailaddr = json.get("orgemail");
        } catch (Exception e) {
            Util.debugError(e);
        }
        orgAccount.unseen = 0;
        orgAccount.isDefault = false;
        orgAccount.usage_size = 0;
        orgAccount.quota_size = 0;
        orgAccount.percent = 0;
        orgAccount.isnolimit = false;
        // This yields "a@x||||org@x", with the org address in the fifth field.
        orgAccount.reqid = AppData.getDefaultAccountAddress()
                // ID
                + "||"
                // 두번째 ID 생략.
                + "||"
                + orgAccount.emailaddr;
        orgAccount.seq = "NO";

        if (hasEmailAddress(orgAccount.emailaddr)) {
            hasOrgAccount = 1;
        } else {
            hasOrgAccount = 0;
        }

        return orgAccount;
    }

    private AccountType loadPhoneAccount() {
        if (phoneAccount == null) {
            phoneAccount = new AccountType();
        }

        try {
            phoneAccount.emailaddr = json.get("phonenumber");
        } catch (Exception e) {
            Util.debugError(e);
        }

        phoneAccount.unseen = 0;
        phoneAccount.isDefault = false;
        // The phone entry reuses the storage figures of the last parsed default account.
        phoneAccount.usage_size = disk_usage_size;
        phoneAccount.quota_size = quota_size;
        phoneAccount.percent = percent_size;

        phoneAccount.isnolimit = false;
        // This yields "a@x|||phone|", with the phone value in the fourth field and an empty fifth.
        phoneAccount.reqid = AppData.getDefaultAccountAddress()
                // ID
                + "||"
                + "|"
                + phoneAccount.emailaddr + "|";
        phoneAccount.seq = "NO";

        if (hasEmailAddress(phoneAccount.emailaddr)) {
            hasPhoneAccount = 1;
        } else {
            hasPhoneAccount = 0;
        }
        return phoneAccount;
    }

    private void requestAccountInfo(Context context, String reqID, InspectionListener inspectionListener) {
        HttpParameter param[];
        // With an empty reqID the request is sent without parameters.
        if (!TextUtils.isEmpty(reqID)) {
            param = new HttpParameter[] {
                new HttpParameter("reqid", reqID)
            };
        } else {
            param = new HttpParameter[] {};
        }

        NateMailOpenApiBase mail = new NateMailOpenApiBase(context);
        String result = null;
        try {
            result = mail.getResponse(AppData.URL_GAL, param);
        } catch (Exception e) {
            json.setNetworkException(true);
            result = null;
        }

        if (result != null) {
            // 상세 정보 Parsing.
            json.setInspectionListener(inspectionListener);
            json.parseResponse(context, result);
            json.showLog();

            // Default accounts load before external, org and phone accounts, because those build
            // their reqid from the default address that loadDefaultAccount stores.
            if (json.isSuccess()) {
                int defaultSize = parseDefaultAccountsSize();

                for (int index = 0; index < defaultSize; index++) {
                    loadDefaultAccount(context, index);
                }

                int externalSize = parseAllExternalAccountsSize();

                for (int index = 0; index < externalSize; index++) {
                    loadExternalAccount(index);
                }

                loadOrgAccount();

                loadPhoneAccount();
            }
        }
    }

    /**
     * 해당 어카운트 객체 리턴.
     */
    public AccountType getAccountType(String emailAddr) {
        // emailAddr must not be null. The search runs default, external, org, phone, and the first
        // match wins. Returns null when nothing matches.
        if (defaultAccounts != null) {
            for (int index = 0; index < defaultAccounts.length; index++) {
                if (emailAddr.equals(defaultAccounts[index].emailaddr)) {
                    return defaultAccounts[index];
                }
            }
        }
        if (externalAccounts != null) {
            for (int index = 0; index < externalAccounts.length; index++) {
                if (emailAddr.equals(externalAccounts[index].emailaddr)) {
                    return externalAccounts[index];
                }
            }
        }
        if (orgAccount != null && hasEmailAddress(orgAccount.emailaddr)) {
            if (emailAddr.equals(orgAccount.emailaddr)) {
                return orgAccount;
            }
        }
        if (phoneAccount != null && hasEmailAddress(phoneAccount.emailaddr)) {
            if (emailAddr.equals(phoneAccount.emailaddr)) {
                return phoneAccount;
            }
        }
        return null;
    }

    /**
     * index 번째 확장 사서함 정보 리턴.
     */
    public AccountType getAllExternalAccountInfo(int index) {
        // Loads lazily on first use. index must be below getAllExternalAccountsSize().
        if (externalAccountsSize == -1) {
            int externalSize = parseAllExternalAccountsSize();
            for (int i = 0; i < externalSize; i++) {
                loadExternalAccount(i);
            }

        }
        return externalAccounts[index];
    }

    /**
     * 전체 확장 사서함 개수 리턴.
     */
    public int getAllExternalAccountsSize() {
        // Returns -1 until the external list has been parsed.
        return externalAccountsSize;
    }

    /**
     * 읽지않은 메일 전체 개수 리턴.
     */
    public int getAllUnseen() {
        // Counts only the selected default account and its own external accounts.
        int unseen = 0;

        // 기본 사서함 읽지않은 메일 계산.
        unseen += getSelectedDefaultAccount().unseen;

        // 하위 사서함 읽지않은 메일 계산.
        for (int i = 0; i < getExternalAccountsSize(); i++) {
            unseen += getExternalAccountInfo(i).unseen;
        }

        return unseen;
    }

    /**
     * index 번째 기본 사서함 정보 리턴.
     */
    public AccountType getDefaultAccountInfo(Context context, int index) {
        if (defaultAccountsSize == -1) {
            int defaultSize = parseDefaultAccountsSize();
            for (int i = 0; i < defaultSize; i++) {
                loadDefaultAccount(context, i);
            }

        }
        return defaultAccounts[index];
    }

    /**
     * 기본 사서함 개수 리턴.
     */
    public int getDefaultAccountsSize() {
        return defaultAccountsSize;
    }

    /**
     * 해당 부모 계정에 속한 확장 사서함 목록 리턴.
     */
    public AccountType[] getExternalAccountInfo(String defaultEmailAddress) {
        // Entries without a parent are skipped. Returns an empty array when none match.
        ArrayList<AccountType> list = new ArrayList<AccountType>();
        for (int i = 0; i < externalAccountsSize; i++) {
            AccountType account = externalAccounts[i];
            if (account.paccount == null) {
                continue;
            }
            if (account.paccount.equals(defaultEmailAddress)) {
                list.add(account);
            }
        }
        return list.toArray(new AccountType[] {});
    }

    /**
     * 하위 사서함 개수 리턴.
     */
    public int getExternalAccountsSize() {
        int count = 0;
        for (int i = 0; i < externalAccountsSize; i++) {
            // Counts the external accounts whose parent is the selected default account.
            if (externalAccounts[i].paccount.equals(getSelectedDefaultAccount().emailaddr)) {
                count++;
            }
        }
        return count;
    }

    public String getMessage() {
        return json.getMessage();
    }

    /**
     * position 번째 하위 사서함 정보 리턴. (기본사서함은 position= 1 부터)
     */
    public AccountType getPositionAccountInfo(int position) {
        // Position 1 is the selected default account. Positions 2..n+1 map to external index
        // 0..n-1, so with 3 externals position 4 gives index 2. Out-of-range positions return a
        // blank AccountType, not null.
        if (position == 1) {
            return getSelectedDefaultAccount();
        } else if (position > 1 && position <= getExternalAccountsSize() + 1) {
            return getExternalAccountInfo(position - 2);
        } else {
            return new AccountType();
        }
    }

    public String getRcode() {
        return json.get("rcode");
    }

    /**
     * SMTP사용가능하고, 접근 가능한 계정들 리턴.
     */
    public AccountType[] getSMTPEnabledAccount() {
        ArrayList<AccountType> list = collectAccounts(true, true);
        return list.toArray(new AccountType[] {});

    }

    /**
     * 사서함 선택시 하위 사서함 선택가능한 사서함들 전부 리턴.
     */
    public AccountType[] getSelctedAccountInfo(boolean isCompose) {
        ArrayList<AccountType> list = collectAccounts(isCompose, false);
        return list.toArray(new AccountType[] {});
    }

    /**
     * 선택된 사서함 리턴.
     */
    public AccountType getSelectedDefaultAccount() {
        // Falls back to the first default account, so at least one must be loaded.
        if (selectedAccount == null) {
            return defaultAccounts[0];
        } else {
            return selectedAccount;
        }
    }

    public boolean isDormant() {
        return json.isDormant();
    }

    public boolean isInspection() {
        return json.isInspection();
    }

    public boolean isOauthFail() {
        return json.isOauthFail();
    }

    public boolean isSuccess() {
        return json.isSuccess();
    }

    public int parseAllExternalAccountsSize() {
        int accountsSize = 0;
        try {
            accountsSize = Integer.parseInt(json.get("extemails_size"));
        } catch (Exception e) {
        }

        externalAccountsSize = accountsSize;
        return accountsSize;
    }

    /**
     * 선택된 기본 사서함 Setter.
     */
    public void setSelectedDefaultAccount(AccountType ac) {
        // ac must not be null. Later requests pick up its reqid from AppData.
        selectedAccount = ac;
        // REQID 다시 저장.
        AppData.setReqID(ac.reqid);
    }

    /**
     * Returns a new array holding the same objects, or null when nothing was loaded.
     */
    public AccountType[] getDefaultAccountInfo() {
        ArrayList<AccountType> list = new ArrayList<AccountType>();
        if (defaultAccounts != null) {
            for (int index = 0; index < defaultAccounts.length; index++) {
                list.add(defaultAccounts[index]);
            }
            return list.toArray(new AccountType[] {});
        } else {
            return null;
        }
    }

    /**
     * index 번째 하위 사서함 정보 리턴. (하위사서함 index는 시작점 0 index)
     * @param index - Zero Based (0~)
     */
    public AccountType getExternalAccountInfo(int index) {
        // index counts only the external accounts of the selected default account.
        AccountType []array = getExternalAccountInfo(getSelectedDefaultAccount().emailaddr);
        return array[index];
    }
}
