/*
 * Holds five string values set through setters; second through fifth have getters, while first can
 * be written but not read back in this class. All fields start null and are stored without checks.
 */
package unnamed;

public class ShuffledQuintBean {
   private String first;
   private String second;
   private String third;
   private String fourth;
   private String fifth;

   public void setFirst(String val) {
      this.first = val;
   }

   public String getSecond() {
      return this.second;
   }

   public void setSecond(String val) {
      this.second = val;
   }

   public String getThird() {
      return this.third;
   }

   public void setThird(String val) {
      this.third = val;
   }

   public String getFifth() {
      return this.fifth;
   }

   public void setFifth(String val) {
      this.fifth = val;
   }

   public String getFourth() {
      return this.fourth;
   }

   public void setFourth(String fourth) {
      this.fourth = fourth;
   }
}
