package common.synth;

/**
 * A list of items that stay in their own banks: a selection or a clipboard content.
 */
public class OperatorList extends Operator
  {
    public OperatorList()
      {
        super(null, 0);
        this.ownsItems = false;
      }

    /**
     * An item of the kind the list holds
     */
    public Operator getItemType()
      {
        return this.get(0);
      }

    /**
     * Index of the first item in its bank
     */
    public int getFirstIndex()
      {
        return this.get(0).getIndex();
      }

    /**
     * Index of the last item in its bank
     */
    public int getLastIndex()
      {
        return this.get(this.size()-1).getIndex();
      }

    /**
     * The list's items lie in the first item's bank
     */
    @Override
    public Operator getOwner()
      {
        return this.size()==0 ? this : this.get(0).getOwner();
      }
  }
