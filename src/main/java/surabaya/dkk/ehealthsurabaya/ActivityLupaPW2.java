package surabaya.dkk.ehealthsurabaya;
