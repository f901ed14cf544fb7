/*
 * Mutable bean for a member's personal details and work details, plus a member id and token. The
 * personal details are social handles, residence, age, gender, housing, marital status and
 * education; the work details are city, province and district ids, addresses and monthly salary.
 * Each field has a getter and setter that read or write it directly, with no checks. Strings are
 * null until set.
 */
package vn.norlano.entity;

public class BasicAndWorkEntity {
    /**
     * The Facebook and Zalo entries are plain strings and are null until set.
     */
    private String facebook1;
    private String zalo1;
    /**
     * Each new instance starts with type 1, while the other int fields start at 0.
     */
    private int type = 1;
    private String memberId;
    private String token;
    private String liveProvinceId;
    private String liveAddress;
    private String liveFullAddress;
    /**
     * Age, gender, housing situation, marital status and education degree are ints, and 0 is also
     * their unset value, so a stored 0 looks the same as a value never set.
     */
    private int age;
    private int gender;
    private int housingSituation;
    private int maritalStatus;
    private int eduDegree;

    /**
     * Work location is kept as separate city, province and district id strings, plus a short and a
     * full address.
     */
    private String workCityId;
    private String workProvinceId;
    private String workDistrictId;
    private String workAddress;
    private String workFullAddress;
    /**
     * Monthly salary is a whole int amount with no fraction.
     */
    private int monthlySalary;

    public String getFacebook1() {
        return facebook1;
    }

    public void setFacebook1(String facebook1) {
        this.facebook1 = facebook1;
    }

    public String getZalo1() {
        return zalo1;
    }

    public void setZalo1(String zalo1) {
        this.zalo1 = zalo1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLiveProvinceId() {
        return liveProvinceId;
    }

    public void setLiveProvinceId(String liveProvinceId) {
        this.liveProvinceId = liveProvinceId;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getLiveFullAddress() {
        return liveFullAddress;
    }

    public void setLiveFullAddress(String liveFullAddress) {
        this.liveFullAddress = liveFullAddress;
    }

    public int getAge() {
        return age;
    }

    /**
     * Stores any int without a check, negatives included.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHousingSituation() {
        return housingSituation;
    }

    public void setHousingSituation(int housingSituation) {
        this.housingSituation = housingSituation;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getEduDegree() {
        return eduDegree;
    }

    public void setEduDegree(int eduDegree) {
        this.eduDegree = eduDegree;
    }

    public String getWorkCityId() {
        return workCityId;
    }

    public void setWorkCityId(String workCityId) {
        this.workCityId = workCityId;
    }

    public String getWorkProvinceId() {
        return workProvinceId;
    }

    public void setWorkProvinceId(String workProvinceId) {
        this.workProvinceId = workProvinceId;
    }

    public String getWorkDistrictId() {
        return workDistrictId;
    }

    public void setWorkDistrictId(String workDistrictId) {
        this.workDistrictId = workDistrictId;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getWorkFullAddress() {
        return workFullAddress;
    }

    public void setWorkFullAddress(String workFullAddress) {
        this.workFullAddress = workFullAddress;
    }

    public int getMonthlySalary() {
        return monthlySalary;
    }

    /**
     * Like the other setters, this accepts any value with no range check.
     */
    public void setMonthlySalary(int monthlySalary) {
        this.monthlySalary = monthlySalary;
    }
}
