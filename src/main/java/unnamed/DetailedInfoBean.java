/*
 * Mutable holder of fifteen string fields, four boolean flags and a long counter, filled and read
 * through setters and getters with no validation or side effects.
 */
package unnamed;

public class DetailedInfoBean {
   private String first;
   private String second;
   private String third;
   private String fourth;
   private String fifth;
   private String sixth;
   private String seventh;
   private String eighth;
   private String ninth;
   /**
    * The flags start false and the counter starts at 0 until their setters run; every string field
    * starts null.
    */
   private boolean firstFlag;
   private boolean secondFlag;
   private boolean thirdFlag;
   private boolean fourthFlag;
   private String tenth;
   private String eleventh;
   private String twelfth;
   private String thirteenth;
   private String fourteenth;
   private String fifteenth;
   /**
    * Stored and returned as given; nothing in this class increments it.
    */
   private long counter;

   public String getFirst() {
      return this.first;
   }

   public void setFirst(String val) {
      this.first = val;
   }

   public void setFirstFlag(boolean val) {
      this.firstFlag = val;
   }

   public void setCounter(long val) {
      this.counter = val;
   }

   public String getSecond() {
      return this.second;
   }

   public void setSecond(String val) {
      this.second = val;
   }

   public void setSecondFlag(boolean val) {
      this.secondFlag = val;
   }

   public long getCounter() {
      return this.counter;
   }

   public void setThird(String val) {
      this.third = val;
   }

   public void setThirdFlag(boolean val) {
      this.thirdFlag = val;
   }

   public String getFourth() {
      return this.third;
   }

   public void setFifth(String val) {
      this.fifth = val;
   }

   public void setFourthFlag(boolean val) {
      this.fourthFlag = val;
   }

   public String getFifth() {
      return this.fourth;
   }

   public void setSixth(String val) {
      this.sixth = val;
   }

   public String getSixth() {
      return this.fifth;
   }

   public void setSeventh(String val) {
      this.seventh = val;
   }

   public String getSeventh() {
      return this.sixth;
   }

   public void setEighth(String val) {
      this.eighth = val;
   }

   public String getEighth() {
      return this.seventh;
   }

   public void setNinth(String val) {
      this.ninth = val;
   }

   public String getNinth() {
      return this.eighth;
   }

   public void setTenth(String val) {
      this.tenth = val;
   }

   public String getNinthValue() {
      return this.ninth;
   }

   public void setEleventh(String val) {
      this.eleventh = val;
   }

   public String getTenth() {
      return this.tenth;
   }

   public void setTwelfth(String val) {
      this.twelfth = val;
   }

   public String getEleventh() {
      return this.eleventh;
   }

   public void setThirteenth(String val) {
      this.thirteenth = val;
   }

   public String getTwelfth() {
      return this.twelfth;
   }

   public void setFourteenth(String val) {
      this.fourteenth = val;
   }

   public String getThirteenth() {
      return this.thirteenth;
   }

   public void setFifteenth(String val) {
      this.fifteenth = val;
   }

   /**
    * Flag getters use the is prefix, the JavaBeans form for boolean properties.
    */
   public boolean isFirstFlag() {
      return this.firstFlag;
   }

   public boolean isSecondFlag() {
      return this.secondFlag;
   }

   public boolean isThirdFlag() {
      return this.thirdFlag;
   }

   public boolean isFourthFlag() {
      return this.fourthFlag;
   }

   public String getFourteenth() {
      return this.fourteenth;
   }

   public String getFifteenth() {
      return this.fifteenth;
   }
}
